package code.utils.bluetooth;

import code.data.rcvHlp;

/**
 * The fields a printing screen puts on a label: those of rcvHlp that the screens copy in
 * (shipments, orders, customer, LPN, sub-LPN, carton number), plus a carton's SSCC and item
 * summary. A field left unset stays off the label.
 */
public class PrintParamsBean extends rcvHlp {

    private String sscc;
    private String itemSummary;

    public String getSscc() {
        return sscc;
    }

    public void setSscc(String sscc) {
        this.sscc = sscc;
    }

    public String getItemSummary() {
        return itemSummary;
    }

    public void setItemSummary(String itemSummary) {
        this.itemSummary = itemSummary;
    }
}
