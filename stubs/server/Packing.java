package server;

/** The stand-in's Packing endpoints. */
class Packing {
    static void register(WarehouseServer s) {
    }
}
