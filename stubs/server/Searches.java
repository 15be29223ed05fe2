package server;

/** The stand-in's Searches endpoints. */
class Searches {
    static void register(WarehouseServer s) {
    }
}
