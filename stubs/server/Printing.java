package server;

/** The stand-in's Printing endpoints. */
class Printing {
    static void register(WarehouseServer s) {
    }
}
