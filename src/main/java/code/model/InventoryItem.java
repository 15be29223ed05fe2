/*
 * Describes one inventory line item: product details, bin, zone and warehouse location, the linked
 * inbound shipment and purchase and sales orders, status, lot, expiry, customer and dimensions.
 * The map constructor fills most fields from column values and passes id and name to the
 * base-object constructor. Weights, line ranges, carton and list ids, ordered and available
 * quantities and the PO reference are filled only through setters. Several accessor pairs are
 * aliases over a single field, and clone delegates to the superclass for copies.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Map;

public class InventoryItem extends BaseObject implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -7779071005751844695L;
	
	/**
	 * Fields from here down to poRef are never read from the map; they stay at 0, 0.0 or null
	 * until a setter assigns them.
	 */
	private int availableQty;
	private String inventoryListID;
	/**
	 * Weight units are plain text kept apart from the weight numbers, and nothing here converts
	 * between units.
	 */
	private double itemGrossWgt;
	private String itemGrossWgtUnit;
	private double itemNetWgt;
	private String itemNetWgtUnit;
	private int lineFrom;
	private int lineNumCtn;
	private int lineNumPcs;
	private String lineNumTyp;
	private int lineTo;
	private int orderedQty;
	private String poRef;
	
	private String inventoryLineID;
	/**
	 * Set only by the id constructor or its setters, never from the map.
	 */
	private String inventoryCartonID;
	private String IMEI;
	private String itemID;
	private String itemName;
	private String itemDescs;
	private String lineCapacity;
	private String lineColor;
	private String lineProfomaInv;
	/**
	 * quantity is separate from orderedQty and availableQty, and only quantity is read from the
	 * map.
	 */
	private int quantity;
	private String lineCurrency;
	private double lineUnitPrice;
	private String binLocName;
	private String binLocID;
	private String whsZoneName;
	private String whsZoneID;
	private String whsLocName;
	private String whsLocID;
	private String inbShpName;
	private String inbShpID;
	private String poName;
	private String poID;
	private String soName;
	private String soID;
	private String status;
	private String receivingID;
	private String docDateTime;
	private String lotNo;
	private String expiryDate;
	private String cusID;
	private String cusName;
	
	/**
	 * These are package-private rather than private, so classes in code.model can read and write
	 * the dimensions directly without the accessors.
	 */
	BigDecimal itemLength;
	BigDecimal itemWidth;
	BigDecimal itemHeight;
	
	
	/**
	 * Looks up each key and calls toString on the value, so an absent key or null value throws
	 * NullPointerException. Numeric text that does not parse throws NumberFormatException, and no
	 * object is produced.
	 */
	public InventoryItem(Map<?,?> rs) throws SQLException
	{
		// id and name go to the base-object constructor before any field here is assigned, because
		// Java requires the super call to come first.
		super(rs.get("id").toString(),rs.get("name").toString());
		this.inventoryLineID = rs.get("inventoryLineID").toString();
		this.IMEI = rs.get("IMEI").toString();
		this.itemID = rs.get("itemID").toString();
		this.itemName = rs.get("itemName").toString();
		this.itemDescs = rs.get("itemDescs").toString();
		this.lineCapacity = rs.get("lineCapacity").toString();
		// Map keys do not always match field names: "color" fills lineColor, and below, "currency"
		// and "unitPrice" fill lineCurrency and lineUnitPrice.
		this.lineColor = rs.get("color").toString();
		this.lineProfomaInv = rs.get("lineProfomaInv").toString();
		// Accepts whole-number text only: "5" gives 5, but "5.0" throws.
		this.quantity = Integer.parseInt(rs.get("quantity").toString());
		this.lineCurrency = rs.get("currency").toString();
		// Double.parseDouble accepts "12.5" and also "1e3", which gives 1000.0. The result is
		// binary floating point, so a price like 0.1 is stored approximately.
		this.lineUnitPrice = Double.parseDouble( rs.get("unitPrice").toString());
		this.binLocName = rs.get("binLocName").toString();
		this.binLocID = rs.get("binLocID").toString();
		this.whsZoneName = rs.get("whsZoneName").toString();
		this.whsZoneID = rs.get("whsZoneID").toString();
		this.whsLocName = rs.get("whsLocName").toString();
		this.whsLocID = rs.get("whsLocID").toString();
		this.inbShpName = rs.get("inbShpName").toString();
		this.inbShpID = rs.get("inbShpID").toString();
		this.poName = rs.get("poName").toString();
		this.poID = rs.get("poID").toString();
		this.soName = rs.get("soName").toString();
		this.soID = rs.get("soID").toString();
		this.status = rs.get("status").toString();
		this.receivingID = rs.get("receivingID").toString();
		// docDateTime and expiryDate are kept as the map's text, with no parsing or format check.
		this.docDateTime = rs.get("docDateTime").toString();
		this.lotNo = rs.get("lotNo").toString();
		this.expiryDate = rs.get("expiryDate").toString();
		this.cusID = rs.get("cusID").toString();
		this.cusName = rs.get("cusName").toString();
		// BigDecimal keeps the exact digits and scale of the text, so "10.50" stays 10.50 with
		// scale 2, unlike a double. Text such as "" throws NumberFormatException.
		this.itemLength = new BigDecimal(rs.get("itemLength").toString());
		this.itemWidth = new BigDecimal(rs.get("itemWidth").toString());
		this.itemHeight = new BigDecimal(rs.get("itemHeight").toString());
	}

	/**
	 * Leaves every field at its Java default: null references, 0 and 0.0.
	 */
	public InventoryItem(){
		
	}

	/**
	 * Builds a sparse item that holds only the line id, the carton id and the inherited id; every
	 * other field keeps its default.
	 */
	public InventoryItem(String inventoryLineID, String inventoryCartonID, String id, int itemSeq) {
		this.inventoryLineID = inventoryLineID;
		this.inventoryCartonID = inventoryCartonID;
		// The implicit no-arg super constructor runs first, and then the inherited id is written
		// directly.
		this.id = id;
		
	}

	public String getItemName() {
		return itemName;
	}
	public String getItemDescs() {
		return itemDescs;
	}
	public String getLineCapacity() {
		return lineCapacity;
	}
	public String getLineColor() {
		return lineColor;
	}
	public String getLineProfomaInv() {
		return lineProfomaInv;
	}
	public int getLineNumPcs() {
		return lineNumPcs;
	}
	public int getLineNumCtn() {
		return lineNumCtn;
	}
	public double getItemGrossWgt() {
		return itemGrossWgt;
	}
	public double getItemNetWgt() {
		return itemNetWgt;
	}
	/**
	 * Returns itemGrossWgtUnit, the same field read by getItemGrossWgtUnit. Either setter
	 * therefore changes what both getters return.
	 */
	public String getLineGrossWgtUnit() {
		return itemGrossWgtUnit;
	}
	/**
	 * Likewise an alias over itemNetWgtUnit, shared with getItemNetWgtUnit.
	 */
	public String getLineNetWgtUnit() {
		return itemNetWgtUnit;
	}
	public double getLineUnitPrice() {
		return lineUnitPrice;
	}
	public String getLineNumTyp() {
		return lineNumTyp;
	}
	public int getLineFrom() {
		return lineFrom;
	}
	public int getLineTo() {
		return lineTo;
	}
	public void setLineNumTyp(String lineNumTyp) {
		this.lineNumTyp = lineNumTyp;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setItemDescs(String itemDescs) {
		this.itemDescs = itemDescs;
	}
	public void setLineCapacity(String lineCapacity) {
		this.lineCapacity = lineCapacity;
	}
	public void setLineColor(String lineColor) {
		this.lineColor = lineColor;
	}
	public void setLineProfomaInv(String lineProfomaInv) {
		this.lineProfomaInv = lineProfomaInv;
	}
	public void setLineGrossWgtUnit(String lineGrossWgtUnit) {
		this.itemGrossWgtUnit = lineGrossWgtUnit;
	}
	public void setLineNetWgtUnit(String lineNetWgtUnit) {
		this.itemNetWgtUnit = lineNetWgtUnit;
	}
	public void setLineNumPcs(int lineNumPcs) {
		this.lineNumPcs = lineNumPcs;
	}
	public void setLineNumCtn(int lineNumCtn) {
		this.lineNumCtn = lineNumCtn;
	}
	public void setLineFrom(int lineFrom) {
		this.lineFrom = lineFrom;
	}
	public void setLineTo(int lineTo) {
		this.lineTo = lineTo;
	}
	public void setItemGrossWgt(double itemGrossWgt) {
		this.itemGrossWgt = itemGrossWgt;
	}
	public void setItemNetWgt(double itemNetWgt) {
		this.itemNetWgt = itemNetWgt;
	}
	public void setLineUnitPrice(double lineUnitPrice) {
		this.lineUnitPrice = lineUnitPrice;
	}
	/**
	 * Alias of getInventoryLineID; both getters read, and both matching setters write,
	 * inventoryLineID.
	 */
	public String getCstockInLineID() {
		return inventoryLineID;
	}
	/**
	 * Alias of getInventoryCartonID over the inventoryCartonID field.
	 */
	public String getCstockInCartonID() {
		return inventoryCartonID;
	}
	public void setIMEI(String iMEI) {
		this.IMEI = iMEI;
	}
	public void setCstockInLineID(String inventoryLineID) {
		this.inventoryLineID = inventoryLineID;
	}
	public void setCstockInCartonID(String inventoryCartonID) {
		this.inventoryCartonID = inventoryCartonID;
	}
	public String getIMEI() {
		return IMEI;
	}
	public String getLineCurrency() {
		return lineCurrency;
	}
	public void setLineCurrency(String lineCurrency) {
		this.lineCurrency = lineCurrency;
	}
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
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
	public String getInventoryLineID() {
		return inventoryLineID;
	}
	public void setInventoryLineID(String inventoryLineID) {
		this.inventoryLineID = inventoryLineID;
	}
	public String getInventoryCartonID() {
		return inventoryCartonID;
	}
	public void setInventoryCartonID(String inventoryCartonID) {
		this.inventoryCartonID = inventoryCartonID;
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
	public int getOrderedQty() {
		return orderedQty;
	}
	public void setOrderedQty(int orderedQty) {
		this.orderedQty = orderedQty;
	}
	public int getAvailableQty() {
		return availableQty;
	}
	public void setAvailableQty(int availableQty) {
		this.availableQty = availableQty;
	}
	public String getInventoryListID() {
		return inventoryListID;
	}
	public void setInventoryListID(String inventoryListID) {
		this.inventoryListID = inventoryListID;
	}
	public String getPoName() {
		return poName;
	}
	public void setPoName(String poName) {
		this.poName = poName;
	}
	public String getPoRef() {
		return poRef;
	}
	public void setPoRef(String poRef) {
		this.poRef = poRef;
	}
	public String getSoName() {
		return soName;
	}
	public void setSoName(String soName) {
		this.soName = soName;
	}
	public String getSoID() {
		return soID;
	}
	public void setSoID(String soID) {
		this.soID = soID;
	}
	public String getReceivingID() {
		return receivingID;
	}
	public void setReceivingID(String receivingID) {
		this.receivingID = receivingID;
	}
	public String getDocDateTime() {
		return docDateTime;
	}
	public void setDocDateTime(String docDateTime) {
		this.docDateTime = docDateTime;
	}
	public String getItemGrossWgtUnit() {
		return itemGrossWgtUnit;
	}
	public void setItemGrossWgtUnit(String itemGrossWgtUnit) {
		this.itemGrossWgtUnit = itemGrossWgtUnit;
	}
	public String getItemNetWgtUnit() {
		return itemNetWgtUnit;
	}
	public void setItemNetWgtUnit(String itemNetWgtUnit) {
		this.itemNetWgtUnit = itemNetWgtUnit;
	}
	public BigDecimal getItemLength() {
		return itemLength;
	}
	public void setItemLength(BigDecimal itemLength) {
		this.itemLength = itemLength;
	}
	public BigDecimal getItemWidth() {
		return itemWidth;
	}
	public void setItemWidth(BigDecimal itemWidth) {
		this.itemWidth = itemWidth;
	}
	public BigDecimal getItemHeight() {
		return itemHeight;
	}
	public void setItemHeight(BigDecimal itemHeight) {
		this.itemHeight = itemHeight;
	}
	
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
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
	public String getPoID() {
		return poID;
	}
	public void setPoID(String poID) {
		this.poID = poID;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	 * Delegates to the superclass clone. The class declares Cloneable, which Object.clone checks
	 * before copying. Any copy Object.clone makes is shallow, so String and BigDecimal references
	 * are shared; both types are immutable, so neither copy can change them under the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Static accessor for the fixed serialization identifier.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
