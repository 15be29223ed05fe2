/*
 * Inventory item record that extends BaseObject with warehouse location, order, receiving, picking
 * and dimension data. Instances come from a row map whose string values are parsed into int,
 * double and BigDecimal, from another InvItem through the copy constructor, or from short
 * constructors that fill a few identifiers. Most members are plain getters and setters. Several
 * getter and setter pairs read or write the same field under two names, so a change made through
 * one name is seen through the other. Fields the map constructor never reads, such as weights,
 * line numbering, lpn, sub and the ordered and available quantities, are filled only through
 * setters.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Map;

public class InvItem extends BaseObject implements Serializable, Cloneable {
	/**
	 * Fixed serial version; serialized instances stay readable only while this value is unchanged.
	 */
	private static final long serialVersionUID = -7779071005751844695L;

	/**
	 * Identifiers and names are held as strings exactly as toString produced them from the map,
	 * numeric IDs included.
	 */
	private String inventoryLineID;
	private String inventoryCartonID;
	private String invSubID;
	private String itemID;
	private String IMEI;
	private String itemName;
	private String itemDescs;
	private String lineCapacity;
	private String lineColor;
	private String lineProfomaInv;
	/**
	 * Integer counts parsed from text in the map constructor; they stay 0 in instances built any
	 * other way unless set.
	 */
	private int quantity;
	private int resqty;
	private String lineCurrency;
	/**
	 * Held as a double, so a price such as 0.1 is stored approximately, unlike the BigDecimal
	 * dimensions.
	 */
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

	/**
	 * Lot and expiry are kept as raw strings; no date parsing happens, so the format is whatever
	 * the source supplied.
	 */
	private String lotNo;
	private String expiryDate;
	private String cusID;
	private String cusName;
	private String remark;

	private String receivingLineID;
	private String receivingCartonID;
	private String receivingItemID;
	private String pickID;
	private String pickLineID;

	private String poRef;

	/**
	 * Package-private, unlike the other fields. BigDecimal keeps the exact decimal text, so
	 * "12.50" keeps scale 2 rather than becoming a binary double.
	 */
	BigDecimal itemLength;
	BigDecimal itemWidth;
	BigDecimal itemHeight;
	private String itemGrossWgtUnit;
	private String itemNetWgtUnit;

	/**
	 * Line numbering, counts and weights are set by no constructor; they stay null, 0 or 0.0 until
	 * their setters run.
	 */
	private String lineNumTyp;
	private int lineNumPcs;
	private int lineNumCtn;
	private double itemGrossWgt;
	private double itemNetWgt;
	private int lineFrom;
	private int lineTo;

	/**
	 * lpn and sub are left null by the map constructor; they come only from setters or from the
	 * copy constructor.
	 */
	private String lpn;
	private String sub;

	/**
	 * inventoryListID is filled only through its setter.
	 */
	private String inventoryListID;

	/**
	 * orderedQty and availableQty are never set by a constructor and read 0 until set.
	 */
	private int orderedQty;
	private int availableQty;

	/**
	 * Each key read here must map to a non-null value, or toString throws NullPointerException.
	 * quantity and resqty go through Integer.parseInt, so "5" works but "5.0" or "" throws
	 * NumberFormatException. unitPrice uses Double.parseDouble, and the three dimensions use new
	 * BigDecimal, which also throw on non-numeric text. Any exception aborts construction, so no
	 * half-filled item is returned.
	 */
	public InvItem(Map<?, ?> rs) throws SQLException {
		super(rs.get("id").toString(), rs.get("name").toString(), rs.get("addUser").toString(), rs.get("addDate").toString(), rs.get("modUser").toString(),
				rs.get("modDate").toString());
		// inventoryCartonID is not read from the map and stays null.
		inventoryLineID = rs.get("inventoryLineID").toString();
		invSubID = rs.get("invSubID").toString();
		itemID = rs.get("itemID").toString();
		IMEI = rs.get("IMEI").toString();
		itemName = rs.get("itemName").toString();
		itemDescs = rs.get("itemDescs").toString();
		lineCapacity = rs.get("lineCapacity").toString();
		// Map keys and field names differ here: "color" fills lineColor, and below "currency" and
		// "unitPrice" fill lineCurrency and lineUnitPrice.
		lineColor = rs.get("color").toString();
		lineProfomaInv = rs.get("lineProfomaInv").toString();
		quantity = Integer.parseInt(rs.get("quantity").toString());
		resqty = Integer.parseInt(rs.get("resqty").toString());
		lineCurrency = rs.get("currency").toString();
		lineUnitPrice = Double.parseDouble(rs.get("unitPrice").toString());
		binLocName = rs.get("binLocName").toString();
		binLocID = rs.get("binLocID").toString();
		whsZoneName = rs.get("whsZoneName").toString();
		whsZoneID = rs.get("whsZoneID").toString();
		whsLocName = rs.get("whsLocName").toString();
		whsLocID = rs.get("whsLocID").toString();
		inbShpName = rs.get("inbShpName").toString();
		inbShpID = rs.get("inbShpID").toString();
		poName = rs.get("poName").toString();
		poID = rs.get("poID").toString();
		soName = rs.get("soName").toString();
		soID = rs.get("soID").toString();
		status = rs.get("status").toString();
		receivingID = rs.get("receivingID").toString();

		lotNo = rs.get("lotNo").toString();
		expiryDate = rs.get("expiryDate").toString();
		cusID = rs.get("cusID").toString();
		cusName = rs.get("cusName").toString();
		remark = rs.get("remark").toString();

		receivingLineID = rs.get("receivingLineID").toString();
		receivingCartonID = rs.get("receivingCartonID").toString();
		receivingItemID = rs.get("receivingItemID").toString();
		pickID = rs.get("pickID").toString();
		pickLineID = rs.get("pickLineID").toString();

		// new BigDecimal("1.5") keeps the value exact; text such as "" or "n/a" throws
		// NumberFormatException.
		itemLength = new BigDecimal(rs.get("itemLength").toString());
		itemWidth = new BigDecimal(rs.get("itemWidth").toString());
		itemHeight = new BigDecimal(rs.get("itemHeight").toString());
	}

	/**
	 * Copy constructor that copies the map-sourced fields plus lpn and sub through getters.
	 * inventoryCartonID, poRef, inventoryListID, weights and their units, line numbering,
	 * orderedQty and availableQty are not copied and keep their defaults. String and BigDecimal
	 * values are immutable, so the copy and the source sharing those references cannot change each
	 * other's values.
	 */
	public InvItem(InvItem ii) throws SQLException {
		// Passes the inherited id, name and add and modify audit fields to the BaseObject
		// constructor.
		super(ii.getId(), ii.getName(), ii.getAddUser(), ii.getAddDate(), ii.getModUser(), ii.getModDate());

		inventoryLineID = ii.getInventoryLineID();
		invSubID = ii.getInvSubID();
		itemID = ii.getItemID();
		IMEI = ii.getIMEI();
		itemName = ii.getItemName();
		itemDescs = ii.getItemDescs();
		lineCapacity = ii.getLineCapacity();
		lineColor = ii.getLineColor();
		lineProfomaInv = ii.getLineProfomaInv();
		quantity = ii.getQuantity();
		resqty = ii.getResqty();
		lineCurrency = ii.getLineCurrency();
		lineUnitPrice = ii.getLineUnitPrice();

		binLocName = ii.getBinLocName();
		binLocID = ii.getBinLocID();

		whsZoneName = ii.getWhsZoneName();
		whsZoneID = ii.getWhsZoneID();

		whsLocName = ii.getWhsLocName();
		whsLocID = ii.getWhsLocID();

		inbShpName = ii.getInbShpName();
		inbShpID = ii.getInbShpID();

		poName = ii.getPoName();
		poID = ii.getPoID();

		soName = ii.getSoName();
		soID = ii.getSoID();

		status = ii.getStatus();

		receivingID = ii.getReceivingID();

		lotNo = ii.getLotNo();
		expiryDate = ii.getExpiryDate();
		cusID = ii.getCusID();
		cusName = ii.getCusName();
		remark = ii.getRemark();

		receivingLineID = ii.getReceivingLineID();
		receivingCartonID = ii.getReceivingCartonID();
		receivingItemID = ii.getReceivingItemID();
		pickID = ii.getPickID();
		pickLineID = ii.getPickLineID();

		itemLength = ii.getItemLength();
		itemWidth = ii.getItemWidth();
		itemHeight = ii.getItemHeight();

		lpn = ii.getLpn();
		sub = ii.getSub();
	}

	/**
	 * Empty instance; every field keeps its Java default until set.
	 */
	public InvItem() {

	};

	/**
	 * Sets only the inventory line ID, the carton ID and the inherited id; all other fields keep
	 * their defaults.
	 */
	public InvItem(String inventoryLineID, String inventoryCartonID, String id, int itemSeq) {
		this.inventoryLineID = inventoryLineID;
		this.inventoryCartonID = inventoryCartonID;
		this.id = id;
	}

	/**
	 * Sets the inherited id from invItemID, plus item, status, quantity, lot, expiry and remark;
	 * locations, prices and dimensions stay at their defaults.
	 */
	public InvItem(String invItemID, String itemID, String itemName, String status, int itemQty, String lotNo, String expiryDate, String remark) {
		this.id = invItemID;
		this.itemID = itemID;
		this.itemName = itemName;
		this.status = status;
		quantity = itemQty;
		this.lotNo = lotNo;
		this.expiryDate = expiryDate;
		this.remark = remark;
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
	 * Reads itemGrossWgtUnit, the same field that getItemGrossWgtUnit returns.
	 */
	public String getLineGrossWgtUnit() {
		return itemGrossWgtUnit;
	}

	/**
	 * Reads itemNetWgtUnit, the same field that getItemNetWgtUnit returns.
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

	/**
	 * Writes the same field as setItemGrossWgtUnit.
	 */
	public void setLineGrossWgtUnit(String itemGrossWgtUnit) {
		this.itemGrossWgtUnit = itemGrossWgtUnit;
	}

	/**
	 * Writes the same field as setItemNetWgtUnit.
	 */
	public void setLineNetWgtUnit(String itemNetWgtUnit) {
		this.itemNetWgtUnit = itemNetWgtUnit;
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
	 * Second name for getInventoryLineID over the same field.
	 */
	public String getCstockInLineID() {
		return inventoryLineID;
	}

	/**
	 * Second name for getInventoryCartonID over the same field.
	 */
	public String getCstockInCartonID() {
		return inventoryCartonID;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	/**
	 * Writes inventoryLineID, like setInventoryLineID.
	 */
	public void setCstockInLineID(String inventoryLineID) {
		this.inventoryLineID = inventoryLineID;
	}

	/**
	 * Writes inventoryCartonID, like setInventoryCartonID.
	 */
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

	/**
	 * poRef is set by no constructor, so it reads null until this setter's counterpart is called.
	 */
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

	/**
	 * Quantity parsed from the map's "quantity" key, or passed as itemQty in the short
	 * constructor.
	 */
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
	 * Widens clone to public and delegates to the superclass; the class implements Cloneable,
	 * which Object.clone checks before copying.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInvSubID() {
		return invSubID;
	}

	public void setInvSubID(String invSubID) {
		this.invSubID = invSubID;
	}

	public String getReceivingLineID() {
		return receivingLineID;
	}

	public void setReceivingLineID(String receivingLineID) {
		this.receivingLineID = receivingLineID;
	}

	public String getReceivingCartonID() {
		return receivingCartonID;
	}

	public void setReceivingCartonID(String receivingCartonID) {
		this.receivingCartonID = receivingCartonID;
	}

	public String getReceivingItemID() {
		return receivingItemID;
	}

	public void setReceivingItemID(String receivingItemID) {
		this.receivingItemID = receivingItemID;
	}

	public String getPickID() {
		return pickID;
	}

	public void setPickID(String pickID) {
		this.pickID = pickID;
	}

	public String getPickLineID() {
		return pickLineID;
	}

	public void setPickLineID(String pickLineID) {
		this.pickLineID = pickLineID;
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

	public int getResqty() {
		return resqty;
	}

	public void setResqty(int resqty) {
		this.resqty = resqty;
	}

	/**
	 * Static accessor for the serial version constant; it returns the same value for every
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
