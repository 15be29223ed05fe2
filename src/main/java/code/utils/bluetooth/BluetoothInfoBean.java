package code.utils.bluetooth;

import java.io.Serializable;

/**
 * A printer the print thread tried to connect to, as it reports it to the printing screens:
 * name, Bluetooth address and result (1 connected, 0 not).
 */
public class BluetoothInfoBean implements Serializable {

    private final String name;
    private final String address;
    private final int result;

    public BluetoothInfoBean(String name, String address, int result) {
        this.name = name;
        this.address = address;
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getResult() {
        return result;
    }
}
