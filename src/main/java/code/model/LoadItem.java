package code.model;

import java.io.Serializable;

/**
 * A row of the loading screens' item list: an item and its quantity.
 */
public class LoadItem implements Serializable {
    private String itemName;
    private int itemQty;

    public String getItemName() {
        return itemName;
    }

    public int getItemQty() {
        return itemQty;
    }
}
