/*
 * Holds one receiving record as flat fields covering location, purchase order, buyer, vendor,
 * totals, transport and client data. The map constructor fills every field from a row map whose
 * keys match the field names. It passes six common values up to BaseObject and converts the totals
 * with Integer.parseInt or Double.parseDouble. The other two constructors leave the fields
 * declared here at Java defaults. After construction the getters and setters only read and write
 * fields, with no validation or unit conversion, so callers must keep each weight consistent with
 * its unit string.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

/**
 * The fields declared in this class are all String, int or double, each of which Java
 * serialization writes directly.
 */
public class Receiving extends BaseObject implements Serializable {

    /**
     * This is the fixed stream version; changing it makes instances written before the change fail
     * to read back, with InvalidClassException.
     */
    private static final long serialVersionUID = -7779071005751844695L;

    /**
     * Every listed key must map to a non-null value, since each is read through toString(). A
     * missing key such as remark throws NullPointerException rather than leaving the field null. A
     * value of any type works as long as its toString() gives the wanted text.
     */
    public Receiving(Map<?, ?> rs) throws SQLException {
        // Passes id, name, addUser, addDate, modUser and modDate, in that order, to the BaseObject
        // constructor. All six are strings, so a swapped pair would still compile and silently
        // store values in the wrong fields.
        super(rs.get("id").toString(), rs.get("name").toString(), rs.get("addUser").toString(), rs.get("addDate").toString(),rs.get("modUser").toString(),rs.get("modDate").toString());
        // Date and time stay as the map's text; no parsing or format check happens here.
        this.receivingDate =            rs.get("receivingDate").toString();
        this.receivingTime =            rs.get("receivingTime").toString();
        // isClosed keeps the map's text rather than a boolean, so any test on it is a string
        // comparison.
        this.isClosed =                 rs.get("isClosed").toString();
        this.inbShpName =               rs.get("inbShpName").toString();
        this.inbShpID =                 rs.get("inbShpID").toString();
        this.poName =                   rs.get("poName").toString();
        this.poID =                     rs.get("poID").toString();
        this.poRef =                    rs.get("poRef").toString();
        this.binLocID =                 rs.get("binLocID").toString();
        this.binLocName =               rs.get("binLocName").toString();
        this.whsZoneID =                rs.get("whsZoneID").toString();
        this.whsZoneName =              rs.get("whsZoneName").toString();
        this.whsLocID =                 rs.get("whsLocID").toString();
        this.whsLocName =               rs.get("whsLocName").toString();
        this.buyerName =                rs.get("buyerName").toString();
        this.buyerAddr =                rs.get("buyerAddr").toString();
        this.buyerID =                  rs.get("buyerID").toString();
        this.vendorName =               rs.get("vendorName").toString();
        this.vendorAddr =               rs.get("vendorAddr").toString();
        this.vendorID =                 rs.get("vendorID").toString();
        // Integer.parseInt accepts only whole-number text. An Integer 4 gives "4" and parses, but
        // a Double 4.0 gives "4.0" and throws NumberFormatException. Empty text and values past
        // Integer.MAX_VALUE also throw.
        this.totPallet =          Integer.parseInt(rs.get("totPallet").toString());
        this.totCtn =             Integer.parseInt(rs.get("totCtn").toString());
        this.totItem =            Integer.parseInt(rs.get("totItem").toString());
        // Double.parseDouble accepts both integer and decimal text, so "12" gives 12.0 and "12.5"
        // gives 12.5, while empty text throws NumberFormatException. The unit is read separately
        // on the next line and is never checked against the value.
        this.totGrossWgt =       Double.parseDouble(rs.get("totGrossWgt").toString());
        this.totGrossWgtUnit =          rs.get("totGrossWgtUnit").toString();
        this.totNetWgt =         Double.parseDouble(rs.get("totNetWgt").toString());
        this.totNetWgtUnit =            rs.get("totNetWgtUnit").toString();
        this.totVolWgt =         Double.parseDouble(rs.get("totVolWgt").toString());
        this.totVolWgtUnit =            rs.get("totVolWgtUnit").toString();
        // cbm is parsed the same way as the weights, but no unit string goes with it.
        this.cbm =               Double.parseDouble(rs.get("cbm").toString());
        this.shipMarks =                rs.get("shipMarks").toString();
        this.goodsDesc =                rs.get("goodsDesc").toString();
        this.remark =                   rs.get("remark").toString();
        this.inboundWay =               rs.get("inboundWay").toString();
        this.driverName =               rs.get("driverName").toString();
        this.driverMobile =             rs.get("driverMobile").toString();
        this.vehicleNo =                rs.get("vehicleNo").toString();
        this.rfRcv =                    rs.get("rfRcv").toString();
        // Both client fields keep the map's text whole; nothing in this class splits it into
        // parts.
        this.clientNameCSV =            rs.get("clientNameCSV").toString();        
        this.clientIDCSV =              rs.get("clientIDCSV").toString();
    }  
    
    /**
     * Leaves every field declared here at its default: Strings null, counts 0 and weights 0.0. The
     * implicit super() runs BaseObject's no-argument constructor.
     */
    public Receiving() {

    }
    
    /**
     * Sets only the inherited id; every field declared here stays null or 0 until a setter is
     * called.
     */
    public Receiving(String id) {
        this.id = id;
    }

    /**
     * Returns the same field as getReceivingDate, so a value from setReceivingDate shows through
     * either getter.
     */
    public String getStockInDate() {
        return receivingDate;
    }   
    
    public String getBuyerName() {
        return buyerName;
    }
    
    public String getBuyerID() {
        return buyerID;
    }
    
    public String getVendorName() {
        return vendorName;
    }
    
    public String getVendorID() {
        return vendorID;
    }
    
    public String getTotNetWgtUnit() {
        return totNetWgtUnit;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public String getTotGrossWgtUnit() {
        return totGrossWgtUnit;
    }
    
    /**
     * Returns the bare number; read getTotGrossWgtUnit alongside it, since the class never
     * converts between units.
     */
    public double getTotGrossWgt(){
        return totGrossWgt;
    }
    
    public double getTotNetWgt(){
        return totNetWgt;
    }
    
    /**
     * Returns the same field as getReceivingTime.
     */
    public String getStockInTime(){
        return receivingTime;
    }
    
    public String getTotVolWgtUnit(){
        return totVolWgtUnit;
    }
    
    public double getTotVolWgt(){
        return totVolWgt;
    }

    /**
     * Stores the text as given, with no format check; both getStockInDate and getReceivingDate
     * return it.
     */
    public void setReceivingDate(String receivingDate) {
        this.receivingDate = receivingDate;
    }

    public void setReceivingTime(String receivingTime) {
        this.receivingTime = receivingTime;
    }
    
    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }
    
    public void setBuyerID(String buyerID) {
        this.buyerID = buyerID;
    }
    
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
    
    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTotGrossWgtUnit(String totGrossWgtUnit) {
        this.totGrossWgtUnit = totGrossWgtUnit;
    }
    
    public void setTotNetWgtUnit(String totNetWgtUnit) {
        this.totNetWgtUnit = totNetWgtUnit;
    }

    public void setTotVolWgtUnit(String totVolWgtUnit) {
        this.totVolWgtUnit = totVolWgtUnit;
    }

    /**
     * Changing the value does not touch totGrossWgtUnit; set that separately when the unit
     * differs.
     */
    public void setTotGrossWgt(double totGrossWgt) {
        this.totGrossWgt = totGrossWgt;
    }
        
    public void setTotVolWgt(double totVolWgt) {
        this.totVolWgt = totVolWgt;
    }
    
    public void setTotNetWgt(double totNetWgt) {
        this.totNetWgt = totNetWgt;
    }

    public String getShipMarks() {
        return shipMarks;
    }

    public void setShipMarks(String shipMarks) {
        this.shipMarks = shipMarks;
    }
    
    /**
     * Counts are plain ints with no range check, so the setters accept negative values as well.
     */
    public int getTotPallet() {
        return totPallet;
    }

    public void setTotPallet(int totPallet) {
        this.totPallet = totPallet;
    }

    public String getBuyerAddr() {
        return buyerAddr;
    }

    public void setBuyerAddr(String buyerAddr) {
        this.buyerAddr = buyerAddr;
    }

    public String getVendorAddr() {
        return vendorAddr;
    }

    public void setVendorAddr(String vendorAddr) {
        this.vendorAddr = vendorAddr;
    }
        
    public int getTotCtn() {
        return totCtn;
    }

    public void setTotCtn(int totCtn) {
        this.totCtn = totCtn;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public double getCbm() {
        return cbm;
    }

    public void setCbm(double cbm) {
        this.cbm = cbm;
    }
    
    /**
     * Location, zone and bin IDs and their names are held as separate strings, and nothing here
     * checks that an ID matches its name.
     */
    public String getWhsLocID() {
        return whsLocID;
    }

    public void setWhsLocID(String whsLocID) {
        this.whsLocID = whsLocID;
    }
    
    public String getWhsLocName() {
        return whsLocName;
    }

    public void setWhsLocName(String whsLocName) {
        this.whsLocName = whsLocName;
    }
    
    public String getWhsZoneID() {
        return whsZoneID;
    }

    public void setWhsZoneID(String whsZoneID) {
        this.whsZoneID = whsZoneID;
    }
    
    public String getWhsZoneName() {
        return whsZoneName;
    }

    public void setWhsZoneName(String whsZoneName) {
        this.whsZoneName = whsZoneName;
    }

    public String getBinLocID() {
        return binLocID;
    }

    public void setBinLocID(String binLocID) {
        this.binLocID = binLocID;
    }

    public String getBinLocName() {
        return binLocName;
    }

    public void setBinLocName(String binLocName) {
        this.binLocName = binLocName;
    }
    
    public String getPoName() {
        return poName;
    }

    public void setPoName(String poName) {
        this.poName = poName;
    }
    
    public String getPoID() {
        return poID;
    }

    public void setPoID(String poID) {
        this.poID = poID;
    }

    public String getReceivingDate() {
        return receivingDate;
    }

    public String getReceivingTime() {
        return receivingTime;
    }
    
    public int getTotItem() {
        return totItem;
    }

    public void setTotItem(int totItem) {
        this.totItem = totItem;
    }    
    
    public String getInboundWay() {
        return inboundWay;
    }

    public void setInboundWay(String inboundWay) {
        this.inboundWay = inboundWay;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getPoRef() {
        return poRef;
    }

    public void setPoRef(String poRef) {
        this.poRef = poRef;
    }

    /**
     * Returns the stored text, not a boolean; it is null after the no-argument or id-only
     * constructor.
     */
    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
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
    
    public String getRfRcv() {
        return rfRcv;
    }

    public void setRfRcv(String rfRcv) {
        this.rfRcv = rfRcv;
    }   
    
    public String getClientNameCSV() {
        return clientNameCSV;
    }       
    
    public void setClientNameCSV(String clientNameCSV) {
        this.clientNameCSV = clientNameCSV;
    }     
    
    public String getClientIDCSV() {
        return clientIDCSV;
    }

    public void setClientIDCSV(String clientIDCSV) {
        this.clientIDCSV = clientIDCSV;
    }
    
    /**
     * Static accessor for the serialVersionUID constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    /**
     * These fields are declared after the methods. The map constructor fills all of them from the
     * keys of the same names.
     */
    private String receivingDate;
    private String receivingTime;
    private String isClosed;    
    private String inbShpName;
    private String inbShpID;
    private String poName;
    private String poID;
    private String poRef;
    private String binLocID;
    private String binLocName;
    private String whsZoneID;
    private String whsZoneName;    
    private String whsLocID;
    private String whsLocName;    
    private String buyerName;
    private String buyerAddr;
    private String buyerID;
    private String vendorName;
    private String vendorAddr;
    private String vendorID;
    /**
     * The three counts are parsed with Integer.parseInt in the map constructor and default to 0
     * otherwise.
     */
    private int totPallet;
    private int totCtn; 
    private int totItem;
    /**
     * Each weight double pairs with the unit String declared after it, but the two are set and
     * read independently.
     */
    private double totGrossWgt;
    private String totGrossWgtUnit;
    private double totNetWgt;
    private String totNetWgtUnit;
    private double totVolWgt;
    private String totVolWgtUnit;
    private double cbm;
    private String shipMarks;
    private String goodsDesc;
    private String remark;    
    private String inboundWay;
    private String driverName;
    private String driverMobile;
    private String vehicleNo;
    private String rfRcv;
    private String clientNameCSV;   
    private String clientIDCSV;
}
