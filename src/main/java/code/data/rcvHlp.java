/*
 * Holds one mutable record of values for its callers, each read and written through a plain getter
 * and setter with no checks. It groups two counts, binLoc, inbOrd, inbShp, rcv, inv, cus, oubOrd,
 * oubShp, itm, pick and lod names and IDs, CSV strings, a carton sequence, a pickExist flag, lpn
 * and sub, gw and nw weights with their units, and l, w and h with a dim unit. Each field keeps
 * its default until a setter replaces it, and each setter stores its argument exactly as given.
 */
package code.data;

import java.math.BigDecimal;

public class rcvHlp {

    /**
     * Counts start at 0 and change only through their setters; nothing here adds to them.
     */
    private int totItem = 0;
    private int totCase = 0;

    /**
     * The binLoc fields have no initializer, so they start as null, unlike the many string fields
     * below that start as "".
     */
    private String binLocName;
    private String binLocID;

    /**
     * Name and ID pairs are set and read separately; storing a new ID leaves the matching name as
     * it was.
     */
    private String inbOrdName = "";
    private String inbOrdID = "";

    private String inbShpName = "";
    private String inbShpID= "";

    /**
     * rcvID and rcvName start as "", so a getter returns "" rather than null until the field is
     * set.
     */
    private String rcvID = "";
    private String rcvName = "";

    /**
     * Line, sub and item IDs for rcv; the inv group below has the same three parts.
     */
    private String rcvLineID = "";
    private String rcvSubID = "";
    private String rcvItemID = "";

    private String invLineID = "";
    private String invSubID = "";
    private String invItemID = "";


    private String cusName = "";
    private String cusID = "";

    /**
     * Each CSV field is a single String; the setter stores it as given, with no splitting or
     * joining.
     */
    private String cusNameCSV = "";
    private String cusIDCSV = "";

    private String itmNameCSV = "";
    private String itmIDCSV = "";

    private String oubOrdName = "";
    private String oubOrdID = "";

    private String oubShpName = "";
    private String oubShpID= "";

    private String itmName = "";
    private String itmID = "";

    /**
     * The pick fields start as "", and pickExist below is a separate flag that the setters do not
     * tie to them.
     */
    private String pickType = "";
    private String pickID = "";
    private String pickName = "";
    private String lodName = "";
    private String lodID = "";

    /**
     * -1 is the value until setCartonSeq is called, so -1 means not set unless a caller stored -1
     * on purpose.
     */
    private int cartonSeq = -1;
    private boolean pickExist = false;

    /**
     * lpn and sub start as "" and are set through their own setters.
     */
    private String lpn = "";
    private String sub = "";

    /**
     * gw and nw have no initializer, so getGw and getNw return null until set.
     */
    private BigDecimal gw;
    private BigDecimal nw;
    /**
     * Units are kept as separate strings from their values, and no conversion between units
     * happens here.
     */
    private String gwUnit;
    private String nwUnit;
    private String dimUnit;
    /**
     * l, w and h are primitive doubles, so they read 0.0 until set and cannot hold null.
     */
    private double l;
    private double w;
    private double h;


    /**
     * The accessors below only read or replace one field; none of them checks for empty input,
     * null or negative numbers.
     */
    public String getRcvLineID() {
        return rcvLineID;
    }

    public void setRcvLineID(String rcvLineID) {
        this.rcvLineID = rcvLineID;
    }

    public String getRcvSubID() {
        return rcvSubID;
    }

    public void setRcvSubID(String rcvSubID) {
        this.rcvSubID = rcvSubID;
    }

    public String getRcvItemID() {
        return rcvItemID;
    }

    public void setRcvItemID(String rcvItemID) {
        this.rcvItemID = rcvItemID;
    }

    public String getInvLineID() {
        return invLineID;
    }

    public void setInvLineID(String invLineID) {
        this.invLineID = invLineID;
    }

    public String getInvSubID() {
        return invSubID;
    }

    public void setInvSubID(String invSubID) {
        this.invSubID = invSubID;
    }

    public String getInvItemID() {
        return invItemID;
    }

    public void setInvItemID(String invItemID) {
        this.invItemID = invItemID;
    }


    public int getTotItem() {
        return totItem;
    }

    /**
     * Any int is accepted, negatives included, and stored without change.
     */
    public void setTotItem(int totItem) {
        this.totItem = totItem;
    }

    public int getTotCase() {
        return totCase;
    }

    public void setTotCase(int totCase) {
        this.totCase = totCase;
    }

    public String getInbOrdName() {
        return inbOrdName;
    }

    public void setInbOrdName(String inbOrdName) {
        this.inbOrdName = inbOrdName;
    }

    public String getInbOrdID() {
        return inbOrdID;
    }

    public void setInbOrdID(String inbOrdID) {
        this.inbOrdID = inbOrdID;
    }

    public String getInbShpName() {
        return inbShpName;
    }

    public void setInbShpName(String inbShpName) {
        this.inbShpName = inbShpName;
    }

    public String getInbShpID() {
        return inbShpID;
    }

    public void setInbShpID(String inbShpID) {
        this.inbShpID = inbShpID;
    }

    public String getLpn() {
        return lpn;
    }

    /**
     * Stores the lpn string as given; getLpn returns the same text.
     */
    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getRcvID() {
        return rcvID;
    }

    public void setRcvID(String rcvID) {
        this.rcvID = rcvID;
    }

    public String getRcvName() {
        return rcvName;
    }

    public void setRcvName(String rcvName) {
        this.rcvName = rcvName;
    }

    public String getCusNameCSV() {
        return cusNameCSV;
    }

    /**
     * The CSV setters accept any string, including one holding a single value with no commas.
     */
    public void setCusNameCSV(String cusNameCSV) {
        this.cusNameCSV = cusNameCSV;
    }

    public String getCusIDCSV() {
        return cusIDCSV;
    }

    public void setCusIDCSV(String cusIDCSV) {
        this.cusIDCSV = cusIDCSV;
    }

    public String getItmNameCSV() {
        return itmNameCSV;
    }

    public void setItmNameCSV(String itmNameCSV) {
        this.itmNameCSV = itmNameCSV;
    }

    public String getItmIDCSV() {
        return itmIDCSV;
    }

    public void setItmIDCSV(String itmIDCSV) {
        this.itmIDCSV = itmIDCSV;
    }

    public String getBinLocName() {
        return binLocName;
    }

    /**
     * Setting binLocName to null keeps the field in its default state.
     */
    public void setBinLocName(String binLocName) {
        this.binLocName = binLocName;
    }

    public String getBinLocID() {
        return binLocID;
    }

    public void setBinLocID(String binLocID) {
        this.binLocID = binLocID;
    }

    public String getOubOrdName() {
        return oubOrdName;
    }

    public void setOubOrdName(String oubOrdName) {
        this.oubOrdName = oubOrdName;
    }

    public String getOubOrdID() {
        return oubOrdID;
    }

    public void setOubOrdID(String oubOrdID) {
        this.oubOrdID = oubOrdID;
    }

    public String getOubShpName() {
        return oubShpName;
    }

    public void setOubShpName(String oubShpName) {
        this.oubShpName = oubShpName;
    }

    public String getOubShpID() {
        return oubShpID;
    }

    public void setOubShpID(String oubShpID) {
        this.oubShpID = oubShpID;
    }

    public String getItmName() {
        return itmName;
    }

    public void setItmName(String itmName) {
        this.itmName = itmName;
    }

    public String getItmID() {
        return itmID;
    }

    public void setItmID(String itmID) {
        this.itmID = itmID;
    }

    public String getPickType() {
        return pickType;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    public String getPickID() {
        return pickID;
    }

    public void setPickID(String pickID) {
        this.pickID = pickID;
    }

    public String getPickName() {
        return pickName;
    }

    public void setPickName(String pickName) {
        this.pickName = pickName;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getLodName() {
        return lodName;
    }

    public void setLodName(String lodName) {
        this.lodName = lodName;
    }

    public String getLodID() {
        return lodID;
    }

    public void setLodID(String lodID) {
        this.lodID = lodID;
    }

    public int getCartonSeq() {
        return cartonSeq;
    }

    /**
     * Accepts any int, including -1, which then cannot be told apart from the unset default.
     */
    public void setCartonSeq(int cartonSeq) {
        this.cartonSeq = cartonSeq;
    }

    public boolean isPickExist() {
        return pickExist;
    }

    /**
     * pickExist is a plain boolean, false until set, and it is independent of the pick strings.
     */
    public void setPickExist(boolean pickExist) {
        this.pickExist = pickExist;
    }

    public BigDecimal getGw() {
        return gw;
    }

    /**
     * BigDecimal keeps the exact decimal value it is given, for example 12.50 with its scale.
     */
    public void setGw(BigDecimal gw) {
        this.gw = gw;
    }

    public BigDecimal getNw() {
        return nw;
    }

    public void setNw(BigDecimal nw) {
        this.nw = nw;
    }

    public String getGwUnit() {
        return gwUnit;
    }

    /**
     * The unit string is stored alone; changing it does not rescale gw.
     */
    public void setGwUnit(String gwUnit) {
        this.gwUnit = gwUnit;
    }

    public String getNwUnit() {
        return nwUnit;
    }

    public void setNwUnit(String nwUnit) {
        this.nwUnit = nwUnit;
    }

    public String getDimUnit() {
        return dimUnit;
    }

    public void setDimUnit(String dimUnit) {
        this.dimUnit = dimUnit;
    }

    public double getL() {
        return l;
    }

    /**
     * Dimensions accept any double, including 0 and negative values, with no check against
     * dimUnit.
     */
    public void setL(double l) {
        this.l = l;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    public double getH() {
        return h;
    }

    /**
     * The last setter; like all the others it assigns the field directly with no side effects.
     */
    public void setH(double h) {
        this.h = h;
    }
}
