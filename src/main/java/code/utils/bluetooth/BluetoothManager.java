package code.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether the handheld has Bluetooth, and whether it is switched on.
 */
public class BluetoothManager {

    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
