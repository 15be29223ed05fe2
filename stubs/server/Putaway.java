package server;

/** The stand-in's Putaway endpoints. */
class Putaway {
    static void register(WarehouseServer s) {
    }
}
