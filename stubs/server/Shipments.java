package server;

/** The stand-in's Shipments endpoints. */
class Shipments {
    static void register(WarehouseServer s) {
    }
}
