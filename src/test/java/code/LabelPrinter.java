package code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.robolectric.shadows.ShadowAlertDialog;

import code.utils.service.WorkThread;

/**
 * For tests of the printing screens. The label printer is Robolectric's Bluetooth shadows: a
 * paired device whose socket keeps the bytes the app writes.
 */
final class LabelPrinter {

    static final String ADDRESS = "00:11:22:33:44:55";
    static final String NAME = "LABEL PRINTER";

    /** Switches Bluetooth on and pairs the printer. */
    static void pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(ADDRESS);
        shadowOf(printer).setName(NAME);
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    /** The text the printer has received since the last call. */
    static String received() {
        try {
            PipedInputStream sink = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                    .createRfcommSocketToServiceRecord(WorkThread.SPP_UUID)).getOutputStreamSink();
            byte[] bytes = new byte[sink.available()];
            int n = sink.read(bytes);
            return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether the screen's printer bar shows a connected printer. */
    static boolean connected(Activity a) {
        return a.getString(R.string.msg_bt_connected).contentEquals(((TextView) a.findViewById(R.id.tv_printlabel_name)).getText());
    }

    /** Types into a field and presses Enter, as a scanner does. */
    static void scan(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Answers YES to the latest confirmation. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
