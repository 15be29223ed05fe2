package server;

/** The stand-in's Inventory endpoints. */
class Inventory {
    static void register(WarehouseServer s) {
    }
}
