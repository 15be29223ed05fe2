package server;

/** The stand-in's Relabel endpoints. */
class Relabel {
    static void register(WarehouseServer s) {
    }
}
