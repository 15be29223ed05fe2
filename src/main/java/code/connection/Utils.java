/*
 * Checks network connectivity and shows a plain no-connection dialog.
 */
package code.connection;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks for the screens.
 */
public class Utils {

    /**
     * Returns false when the connectivity service or an active network is missing; otherwise it
     * reports whether that network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check the network connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
