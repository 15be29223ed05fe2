package code.utils.service;

import android.content.Context;
import android.os.Handler;

/**
 * A printing screen's link to the printer last chosen (preference "BT_Address"): once the screen
 * is set up (on its handler), the print thread connects to it, and the screen's printer bar shows
 * the result from the print thread's broadcasts.
 */
public class MainPrintView {

    public MainPrintView(Context context, Handler handler) {
        final String address = context.getSharedPreferences("VWMS", Context.MODE_PRIVATE).getString("BT_Address", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!address.isEmpty() && ZPrinterManager.workThread != null) {
                    ZPrinterManager.workThread.connectBt(address);
                }
            }
        });
    }
}
