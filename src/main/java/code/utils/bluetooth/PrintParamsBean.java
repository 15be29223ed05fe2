package code.utils.bluetooth;

/**
 * The fields a printing screen puts on a label. A field left unset stays off the label.
 */
public class PrintParamsBean {

    private String sscc;
    private String inbShpName;
    private String inbOrdName;
    private String oubShpName;
    private String oubOrdName;
    private String cusName;
    private String lpn;
    private String sub;
    private int cartonSeq = -1;
    private String itemSummary;

    public String getSscc() {
        return sscc;
    }

    public void setSscc(String sscc) {
        this.sscc = sscc;
    }

    public String getInbShpName() {
        return inbShpName;
    }

    public void setInbShpName(String inbShpName) {
        this.inbShpName = inbShpName;
    }

    public String getInbOrdName() {
        return inbOrdName;
    }

    public void setInbOrdName(String inbOrdName) {
        this.inbOrdName = inbOrdName;
    }

    public String getOubShpName() {
        return oubShpName;
    }

    public void setOubShpName(String oubShpName) {
        this.oubShpName = oubShpName;
    }

    public String getOubOrdName() {
        return oubOrdName;
    }

    public void setOubOrdName(String oubOrdName) {
        this.oubOrdName = oubOrdName;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    /** -1 while no carton number is set. */
    public int getCartonSeq() {
        return cartonSeq;
    }

    public void setCartonSeq(int cartonSeq) {
        this.cartonSeq = cartonSeq;
    }

    public String getItemSummary() {
        return itemSummary;
    }

    public void setItemSummary(String itemSummary) {
        this.itemSummary = itemSummary;
    }
}
