package code;

import android.bluetooth.BluetoothDevice;

import code.utils.service.ZPrinterManager;

/**
 * The printer bar's printer choice: the printer settings' list of paired devices, where the device
 * chosen is also connected at once. The print thread announces the result to the printing screen.
 */
public class SettingBTActivity extends BTMainActivity {

    @Override
    protected void onDeviceChosen(BluetoothDevice device) {
        ZPrinterManager.workThread.connectBt(device.getAddress());
        super.onDeviceChosen(device);
    }
}
