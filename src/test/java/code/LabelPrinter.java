package code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.robolectric.Robolectric;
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

    /** Pairs the printer and chooses it in the printer settings (HOME tab). */
    static void choose() {
        pair();
        BTMainActivity settings = Robolectric.buildActivity(BTMainActivity.class).setup().get();
        shadowOf((ListView) settings.findViewById(R.id.paired_lv)).performItemClick(0);
    }

    /** Waits for the printer to receive a whole label, and returns it. */
    static String label() {
        StringBuilder label = new StringBuilder();
        StandInTest.waitUntil(() -> label.append(received()).indexOf("PRINT\r\n") >= 0);
        return label.toString();
    }

    private static String received() {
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

    /** Scans an LPN into a printing screen's lpnTxt and waits for its customer to show. */
    static void lookUp(Activity a, String lpn) {
        TextView field = a.findViewById(R.id.lpnTxt);
        field.setText(lpn);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StandInTest.waitUntil(() -> ((TextView) a.findViewById(R.id.cusTxt)).length() > 0);
    }

    /** Answers YES to the latest confirmation. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
