package code.utils.service;

import android.content.Context;

/**
 * The printer service of the app: binding it makes the one ZPrinterManager (and with it the print
 * thread) the printing screens share. A manager made for another application object, that is
 * another run of the app, is replaced.
 */
public class StartZPService {

    private static final StartZPService INSTANCE = new StartZPService();

    private ZPrinterManager printerManager;
    private boolean bound;

    public static StartZPService getInstance() {
        return INSTANCE;
    }

    /** Null until the service is first bound. */
    public ZPrinterManager getPrinterManager() {
        return printerManager;
    }

    public boolean isBindService() {
        return bound;
    }

    public synchronized void bindingZService(Context context) {
        Context app = context.getApplicationContext();
        if (printerManager == null || printerManager.context != app) {
            printerManager = new ZPrinterManager(app);
        }
        bound = true;
    }

    public void unBindingZService(Context context) {
        bound = false;
    }
}
