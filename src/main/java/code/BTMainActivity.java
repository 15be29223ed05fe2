/*
 * Lists the device's paired Bluetooth devices and stores the address of the one tapped under
 * "BT_Address", then closes. Subclasses can override onDeviceChosen to act on the choice before
 * calling this one.
 */
package code;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import code.utils.SharedPreferencesUtils;

/**
 * Printer settings: lists the paired Bluetooth devices; the one tapped becomes the label printer,
 * kept under the "BT_Address" preference.
 */
public class BTMainActivity extends AppCompatActivity {

    /**
     * Protected so subclasses can reach the list; it stays empty when the device has no Bluetooth
     * adapter.
     */
    protected final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_table);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, so the list is then left
        // empty.
        if (adapter != null && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        ListView list = findViewById(R.id.paired_lv);
        list.setAdapter(new ArrayAdapter<BluetoothDevice>(this, R.layout.list_item_printernameandmac, R.id.tvListItemPrinterName, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row shows the device's name and MAC address in its own view, in place of
                // the adapter's default toString text.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tvListItemPrinterName)).setText(devices.get(position).getName());
                ((TextView) row.findViewById(R.id.tvListItemPrinterMac)).setText(devices.get(position).getAddress());
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> onDeviceChosen(devices.get(position)));
    }

    /**
     * Saves the address with apply and finishes, so the caller sees the new setting when it
     * resumes.
     */
    protected void onDeviceChosen(BluetoothDevice device) {
        SharedPreferencesUtils.putStringPreferences(this, "BT_Address", device.getAddress());
        finish();
    }
}
