package code.utils.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import code.utils.bluetooth.BluetoothInfoBean;
import code.utils.bluetooth.DragView;
import code.utils.bluetooth.PrintParamsBean;

/**
 * The print thread behind ZPrinterManager.workThread. It runs its jobs one at a time: connect to a
 * paired printer by its Bluetooth address (serial port profile), send a label, disconnect. It tells
 * the printing screens by local broadcast: "BluetoothStatus" with BlueStatus 1 while connecting
 * and 0 when a connected printer is lost, and "BluetoothItem" with BlueTag 100000 and the
 * BluetoothInfo of the printer (result 1 connected, 0 not) after each connect.
 */
public class WorkThread extends Thread {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int CONNECT_TAG = 100000;

    private final Context context;
    private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private BluetoothSocket socket;
    private OutputStream out;
    private BluetoothInfoBean printer;
    private volatile boolean connected;

    WorkThread(Context context) {
        super("printer");
        this.context = context;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (true) {
                jobs.take().run();
            }
        } catch (InterruptedException e) {
            close();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects to the printer with this address; a printer already connected there stays so. */
    public void connectBt(final String address) {
        jobs.add(new Runnable() {
            @Override
            public void run() {
                connect(address);
            }
        });
    }

    public void disconnectBt() {
        jobs.add(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /** Sends the label of this type (StepBTActivity's PACK_LABEL ... LPN_SUB_LABEL) as the params stand now. */
    public void MyPrinter(DragView dragView, PrintParamsBean params, int labelType) {
        final byte[] label = label(params, labelType).getBytes(StandardCharsets.UTF_8);
        jobs.add(new Runnable() {
            @Override
            public void run() {
                send(label);
            }
        });
    }

    /** The label as the printer takes it: its type, then each field the screen set, one a line. */
    static String label(PrintParamsBean p, int labelType) {
        StringBuilder s = new StringBuilder("LABEL ").append(labelType).append("\r\n");
        line(s, "SSCC", p.getSscc());
        line(s, "INBOUND SHIPMENT", p.getInbShpName());
        line(s, "INBOUND ORDER", p.getInbOrdName());
        line(s, "OUTBOUND SHIPMENT", p.getOubShpName());
        line(s, "OUTBOUND ORDER", p.getOubOrdName());
        line(s, "CUSTOMER", p.getCusName());
        line(s, "LPN", p.getLpn());
        line(s, "SUB LPN", p.getSub());
        line(s, "CARTON", p.getCartonSeq() < 0 ? null : String.valueOf(p.getCartonSeq()));
        line(s, "ITEMS", p.getItemSummary());
        return s.append("PRINT\r\n").toString();
    }

    private static void line(StringBuilder s, String field, String value) {
        if (value != null && !value.isEmpty()) {
            s.append(field).append(": ").append(value).append("\r\n");
        }
    }

    private void connect(String address) {
        if (!connected || !address.equalsIgnoreCase(printer.getAddress())) {
            close();
            broadcast(new Intent("BluetoothStatus").putExtra("BlueStatus", 1));
            String name = null;
            try {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                name = device.getName();
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                out = socket.getOutputStream();
                connected = true;
            } catch (IOException | RuntimeException e) {
                // No adapter, a bad address, a missing permission or a printer out of reach.
                Log.w("VLOG", "printer " + address + " not connected: " + e);
                close();
            }
            printer = new BluetoothInfoBean(name, address, connected ? 1 : 0);
        }
        broadcast(new Intent("BluetoothItem").putExtra("BlueTag", CONNECT_TAG).putExtra("BluetoothInfo", printer));
    }

    private void send(byte[] label) {
        if (!connected) {
            return;
        }
        try {
            out.write(label);
            out.flush();
        } catch (IOException e) {
            Log.w("VLOG", "printer lost: " + e);
            close();
            broadcast(new Intent("BluetoothStatus").putExtra("BlueStatus", 0));
        }
    }

    private void close() {
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w("VLOG", "printer close: " + e);
            }
            socket = null;
            out = null;
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
