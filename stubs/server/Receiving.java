package server;

/** The stand-in's Receiving endpoints. */
class Receiving {
    static void register(WarehouseServer s) {
    }
}
