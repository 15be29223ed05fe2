package code.utils.service;

import android.content.Context;

/**
 * The label printer's manager. Its print thread is static, so every printing screen reaches the
 * same printer connection through ZPrinterManager.workThread.
 */
public class ZPrinterManager {

    public static WorkThread workThread;

    final Context context;

    ZPrinterManager(Context context) {
        this.context = context;
        if (workThread != null) {
            workThread.interrupt();
        }
        workThread = new WorkThread(context);
        workThread.start();
    }
}
