/*
 * Holds one pick-list line as a flat bean of item, so, bin, zone, location, quantity, price,
 * weight and dimension values, built either empty or from a map of column names to values. The map
 * constructor copies most fields, converting quantities to int, unit price to double and weights
 * and dimensions to BigDecimal, and passes id and name to BaseObject. A second group of
 * line-prefixed fields (sequence, from/to range, line weights and sizes, counts, pick-list
 * customer) is left at defaults there and is filled only through setters. Two accessor pairs,
 * getPickingID/getPickListID and getPickingName/getPickListName, read and write the same two
 * fields.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Map;

/**
 * Serializable; the fields declared here are primitives, String or BigDecimal, each of which is
 * itself serializable.
 */
public class PickListLine extends BaseObject implements Serializable {
    /**
     * Fixed stream identifier: changing it makes previously serialized PickListLine objects fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7779071005751844695L;

    /**
     * Fields from itemSeq down to lineWidth are never read by the map constructor, so after it
     * they stay 0, 0.0 or null until a setter runs.
     */
    private int itemSeq;
    private int lineFrom;
    /**
     * Line gross weight as a double with its unit held in lineGrossWgtUnit; it is independent of
     * gw, which the map constructor fills, so setting one never updates the other.
     */
    private double lineGrossWgt;
    private String lineGrossWgtUnit;
    private BigDecimal lineHeight;
    private BigDecimal lineLength;
    private double lineNetWgt;
    private String lineNetWgtUnit;
    private int lineNumCtn;
    private int lineNumPcs;
    private int lineTo;
    private BigDecimal lineWidth;
    /**
     * pickListCusID and pickListCusName are separate from cusID and cusName, and the map
     * constructor fills only the latter pair.
     */
    private String pickListCusID;
    private String pickListCusName;
    private String itemID;
    private String itemName;
    private String unit;
    private String soID;
    private String soName;
    private String soRef;
    private String soInventoryID;
    private String itemDescs;
    /**
     * pickListID and pickListName are each backed by two accessor pairs (PickList and Picking
     * forms), so a write through either name is visible through both.
     */
    private String pickListID;
    private String pickListName;
    private String IMEI;
    private String inventoryID;
    private String lineCapacity;
    private String lineColor;
    private String lineProfomaInv;
    /**
     * Three quantities for the line held as int; no relation between lineQty, alcQty and pickQty
     * is checked anywhere in this class.
     */
    private int lineQty;
    private int alcQty;
    private int pickQty;
    private String lineCurrency;
    private double lineUnitPrice;
    private String binLocName;
    private String binLocID;
    private String whsZoneName;
    private String whsZoneID;
    private String whsLocName;
    private String whsLocID;
    /**
     * Weights as BigDecimal with their units as free text; length, width and height below follow
     * the same pattern with dimUnit.
     */
    private BigDecimal gw;
    private String gwUnit;
    private BigDecimal nw;
    private String nwUnit;
    private String lotNo;
    private String remark;
    /**
     * Kept as the map value's string form; no date parsing or format check happens.
     */
    private String expiryDate;
    private BigDecimal length;
    private BigDecimal width;
    private BigDecimal height;
    private String dimUnit;
    private String cusID;
    private String cusName;

    /**
     * Reads each required key with get(...).toString(), so a missing key or null value throws
     * NullPointerException and no object is produced; numeric keys must also parse, otherwise
     * NumberFormatException propagates. Values of any type work if their toString gives the
     * expected text, e.g. an Integer 5 under lineQty yields "5" and parses back to 5.
     */
    public PickListLine(Map<?, ?> rs) throws SQLException {
        // id and name go to BaseObject's two-argument constructor and are read first, so a map
        // lacking either fails before any field here is assigned.
        super(rs.get("id").toString(), rs.get("name").toString());
        this.itemID = rs.get("itemID").toString();
        this.itemName = rs.get("itemName").toString();
        this.unit = rs.get("unit").toString();
        this.soID = rs.get("soID").toString();
        this.soName = rs.get("soName").toString();
        this.soRef = rs.get("soRef").toString();
        this.soInventoryID = rs.get("soInventoryID").toString();
        this.itemDescs = rs.get("itemDescs").toString();
        this.pickListID = rs.get("pickListID").toString();
        this.pickListName = rs.get("pickListName").toString();
        this.IMEI = rs.get("IMEI").toString();
        this.inventoryID = rs.get("inventoryID").toString();
        this.lineCapacity = rs.get("lineCapacity").toString();
        this.lineColor = rs.get("lineColor").toString();
        this.lineProfomaInv = rs.get("lineProfomaInv").toString();
        // Integer.parseInt accepts "12" or "-3" but rejects "12.0", an empty string and values
        // outside int range, throwing NumberFormatException.
        this.lineQty = Integer.parseInt(rs.get("lineQty").toString());
        this.alcQty = Integer.parseInt(rs.get("alcQty").toString());
        this.pickQty = Integer.parseInt(rs.get("pickQty").toString());
        this.lineCurrency = rs.get("lineCurrency").toString();
        // Double.parseDouble accepts decimal and exponent forms, e.g. "1.5e2" gives 150.0; the
        // price is stored as a binary double, unlike the BigDecimal weights below.
        this.lineUnitPrice = Double.parseDouble(rs.get("lineUnitPrice").toString());
        this.binLocName = rs.get("binLocName").toString();
        this.binLocID = rs.get("binLocID").toString();
        this.whsZoneName = rs.get("whsZoneName").toString();
        this.whsZoneID = rs.get("whsZoneID").toString();
        this.whsLocName = rs.get("whsLocName").toString();
        this.whsLocID = rs.get("whsLocID").toString();
        // new BigDecimal keeps the scale of the text, so "2.50" stays 2.50 with scale 2 and equals
        // 2.5 only under compareTo, not equals; non-numeric or empty text throws
        // NumberFormatException.
        this.gw = new BigDecimal(rs.get("gw").toString());
        this.gwUnit = rs.get("gwUnit").toString();
        this.nw = new BigDecimal(rs.get("nw").toString());
        this.nwUnit = rs.get("nwUnit").toString();
        this.lotNo = rs.get("lotNo").toString();
        this.remark = rs.get("remark").toString();
        this.expiryDate = rs.get("expiryDate").toString();
        // Dimensions are parsed the same way as weights; dimUnit is read as separate text and is
        // never applied to the values.
        this.length = new BigDecimal(rs.get("length").toString());
        this.width = new BigDecimal(rs.get("width").toString());
        this.height = new BigDecimal(rs.get("height").toString());
        this.dimUnit = rs.get("dimUnit").toString();
        this.cusID = rs.get("cusID").toString();
        this.cusName = rs.get("cusName").toString();
    }

    /**
     * Leaves every field at its Java default (null, 0 or 0.0); callers fill it through setters.
     */
    public PickListLine() {

    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescs() {
        return itemDescs;
    }

    public void setItemDescs(String itemDescs) {
        this.itemDescs = itemDescs;
    }

    public String getLineCapacity() {
        return lineCapacity;
    }

    public void setLineCapacity(String lineCapacity) {
        this.lineCapacity = lineCapacity;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getLineProfomaInv() {
        return lineProfomaInv;
    }

    public void setLineProfomaInv(String lineProfomaInv) {
        this.lineProfomaInv = lineProfomaInv;
    }

    public String getLineGrossWgtUnit() {
        return lineGrossWgtUnit;
    }

    public void setLineGrossWgtUnit(String lineGrossWgtUnit) {
        this.lineGrossWgtUnit = lineGrossWgtUnit;
    }

    public String getLineNetWgtUnit() {
        return lineNetWgtUnit;
    }

    public void setLineNetWgtUnit(String lineNetWgtUnit) {
        this.lineNetWgtUnit = lineNetWgtUnit;
    }

    public String getIMEI() {
        return IMEI;
    }

    /**
     * The parameter is named iMEI, so the unqualified assignment targets the IMEI field without
     * needing this.
     */
    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public String getLineCurrency() {
        return lineCurrency;
    }

    public void setLineCurrency(String lineCurrency) {
        this.lineCurrency = lineCurrency;
    }

    public int getItemSeq() {
        return itemSeq;
    }

    public void setItemSeq(int itemSeq) {
        this.itemSeq = itemSeq;
    }

    public int getLineNumPcs() {
        return lineNumPcs;
    }

    public void setLineNumPcs(int lineNumPcs) {
        this.lineNumPcs = lineNumPcs;
    }

    public int getLineNumCtn() {
        return lineNumCtn;
    }

    public void setLineNumCtn(int lineNumCtn) {
        this.lineNumCtn = lineNumCtn;
    }

    public int getLineQty() {
        return lineQty;
    }

    public void setLineQty(int lineQty) {
        this.lineQty = lineQty;
    }

    public int getLineFrom() {
        return lineFrom;
    }

    public void setLineFrom(int lineFrom) {
        this.lineFrom = lineFrom;
    }

    public int getLineTo() {
        return lineTo;
    }

    public void setLineTo(int lineTo) {
        this.lineTo = lineTo;
    }

    public double getLineGrossWgt() {
        return lineGrossWgt;
    }

    public void setLineGrossWgt(double lineGrossWgt) {
        this.lineGrossWgt = lineGrossWgt;
    }

    public double getLineNetWgt() {
        return lineNetWgt;
    }

    public void setLineNetWgt(double lineNetWgt) {
        this.lineNetWgt = lineNetWgt;
    }

    public double getLineUnitPrice() {
        return lineUnitPrice;
    }

    public void setLineUnitPrice(double lineUnitPrice) {
        this.lineUnitPrice = lineUnitPrice;
    }

    public BigDecimal getLineLength() {
        return lineLength;
    }

    public void setLineLength(BigDecimal lineLength) {
        this.lineLength = lineLength;
    }

    public BigDecimal getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(BigDecimal lineWidth) {
        this.lineWidth = lineWidth;
    }

    public BigDecimal getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(BigDecimal lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Same field as getPickListID; the two names are interchangeable.
     */
    public String getPickingID() {
        return pickListID;
    }

    public void setPickingID(String pickListID) {
        this.pickListID = pickListID;
    }

    /**
     * Same field as getPickListName.
     */
    public String getPickingName() {
        return pickListName;
    }

    public void setPickingName(String pickListName) {
        this.pickListName = pickListName;
    }

    public String getBinLocName() {
        return binLocName;
    }

    public void setBinLocName(String binLocName) {
        this.binLocName = binLocName;
    }

    public String getBinLocID() {
        return binLocID;
    }

    public void setBinLocID(String binLocID) {
        this.binLocID = binLocID;
    }

    public String getWhsZoneName() {
        return whsZoneName;
    }

    public void setWhsZoneName(String whsZoneName) {
        this.whsZoneName = whsZoneName;
    }

    public String getWhsZoneID() {
        return whsZoneID;
    }

    public void setWhsZoneID(String whsZoneID) {
        this.whsZoneID = whsZoneID;
    }

    public String getWhsLocName() {
        return whsLocName;
    }

    public void setWhsLocName(String whsLocName) {
        this.whsLocName = whsLocName;
    }

    public String getWhsLocID() {
        return whsLocID;
    }

    public void setWhsLocID(String whsLocID) {
        this.whsLocID = whsLocID;
    }

    public String getSoID() {
        return soID;
    }

    public void setSoID(String soID) {
        this.soID = soID;
    }

    public String getSoName() {
        return soName;
    }

    public void setSoName(String soName) {
        this.soName = soName;
    }

    /**
     * Shares pickListID with getPickingID and setPickingID.
     */
    public String getPickListID() {
        return pickListID;
    }

    public void setPickListID(String pickListID) {
        this.pickListID = pickListID;
    }

    public String getPickListName() {
        return pickListName;
    }

    public void setPickListName(String pickListName) {
        this.pickListName = pickListName;
    }

    public int getPickQty() {
        return pickQty;
    }

    public void setPickQty(int pickQty) {
        this.pickQty = pickQty;
    }

    public String getSoInventoryID() {
        return soInventoryID;
    }

    public void setSoInventoryID(String soInventoryID) {
        this.soInventoryID = soInventoryID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Not populated by the map constructor; null until setPickListCusName is called.
     */
    public String getPickListCusName() {
        return pickListCusName;
    }

    public void setPickListCusName(String pickListCusName) {
        this.pickListCusName = pickListCusName;
    }

    /**
     * Not populated by the map constructor; null until setPickListCusID is called.
     */
    public String getPickListCusID() {
        return pickListCusID;
    }

    public void setPickListCusID(String pickListCusID) {
        this.pickListCusID = pickListCusID;
    }

    public String getInventoryID() {
        return inventoryID;
    }

    public void setInventoryID(String inventoryID) {
        this.inventoryID = inventoryID;
    }

    public String getSoRef() {
        return soRef;
    }

    public void setSoRef(String soRef) {
        this.soRef = soRef;
    }

    public String getGwUnit() {
        return gwUnit;
    }

    public void setGwUnit(String gwUnit) {
        this.gwUnit = gwUnit;
    }

    public String getNwUnit() {
        return nwUnit;
    }

    public void setNwUnit(String nwUnit) {
        this.nwUnit = nwUnit;
    }

    /**
     * Returns the stored BigDecimal itself; since BigDecimal is immutable, a caller cannot change
     * this object's value through it.
     */
    public BigDecimal getGw() {
        return gw;
    }

    public void setGw(BigDecimal gw) {
        this.gw = gw;
    }

    public BigDecimal getNw() {
        return nw;
    }

    public void setNw(BigDecimal nw) {
        this.nw = nw;
    }

    public String getDimUnit() {
        return dimUnit;
    }

    public void setDimUnit(String dimUnit) {
        this.dimUnit = dimUnit;
    }

    public BigDecimal getLength() {
        return length;
    }

    public void setLength(BigDecimal length) {
        this.length = length;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public void setHeight(BigDecimal height) {
        this.height = height;
    }

    public BigDecimal getWidth() {
        return width;
    }

    public void setWidth(BigDecimal width) {
        this.width = width;
    }

    public String getLotNo() {
        return lotNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAlcQty() {
        return alcQty;
    }

    public void setAlcQty(int alcQty) {
        this.alcQty = alcQty;
    }

    /**
     * Filled from the map's cusID key and independent of pickListCusID.
     */
    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    /**
     * Static accessor for the serialization constant; it reads only the class field and needs no
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
