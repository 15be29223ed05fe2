package server;

/** The stand-in's Picking endpoints. */
class Picking {
    static void register(WarehouseServer s) {
    }
}
