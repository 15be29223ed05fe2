package server;

/** The stand-in's Loading endpoints. */
class Loading {
    static void register(WarehouseServer s) {
    }
}
