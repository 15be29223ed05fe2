/*
 * Represents one purchase-order line: product identity and attributes, packing, dates as text,
 * currency with an exchange rate, the ordered quantity, unit and total prices, and three further
 * quantities. The map constructor fills every field except objVersion from column values and
 * writes the inherited id and name directly. The no-arg constructor leaves the fields for setters
 * to fill. The overridden id and name accessors read and write those same inherited fields.
 */
package code.model;

import code.data.BaseObject;

import java.math.BigDecimal;
import java.util.Map;

public class POLine extends BaseObject  {
	
	private String lineNo;
	private String poID;
	private String poName;
	private String ean;
	private String style;
	private String color;
	private String size;
	private String material;
	private String desc;
	private String unit;
	private String productType;
	private String packing;
	private String servicePO;
	/**
	 * Dates are held as the map's text, with no parsing or format check here.
	 */
	private String handOverDate;
	private String deliveryDate;
	private String currency;
	/**
	 * exRate and the prices are BigDecimal, so amounts stay exact decimals rather than binary
	 * approximations.
	 */
	private BigDecimal exRate;
	private int orderQty;
	private BigDecimal productPrice; // 产品单价
	/**
	 * Read as given from the map rather than computed from productPrice and orderQty.
	 */
	private BigDecimal totalPrice;
	private String productID ;
	private String productName;
	private String productDescs;
	/**
	 * These three start at -1, so an instance from the no-arg constructor reports -1, not 0, until
	 * a setter or the map constructor assigns a value.
	 */
	private int expQty = -1;
	private int idnQty = -1;
	private int rcvQty = -1;
	/**
	 * Never read from the map; it stays 0 unless setObjVersion is called.
	 */
	private int objVersion;
	
	/**
	 * Leaves all references null, orderQty and objVersion at 0, and the three quantities at -1.
	 */
	public POLine(){
		
	}
	
	/**
	 * Every key is required: an absent key or null value makes toString throw
	 * NullPointerException, and unparsable numeric text throws NumberFormatException. In either
	 * case no object is returned.
	 */
	public POLine(Map<?,?> rs)
	{
		this.id = rs.get("id").toString();
		this.name = rs.get("name").toString();
		this.lineNo = rs.get("lineNo").toString();
		this.poID = rs.get("poID").toString();
		this.poName = rs.get("poName").toString();
		this.ean = rs.get("ean").toString();
		this.style = rs.get("style").toString();
		this.color = rs.get("color").toString();
		this.size = rs.get("size").toString();
		this.material = rs.get("material").toString();
		// The map key here is "description", not "desc".
		this.desc = rs.get("description").toString();
		this.unit = rs.get("unit").toString();
		this.productType = rs.get("productType").toString();
		this.packing = rs.get("packing").toString();
		this.servicePO = rs.get("servicePO").toString();
		this.handOverDate = rs.get("handOverDate").toString();
		this.deliveryDate = rs.get("deliveryDate").toString();
		this.servicePO = rs.get("servicePO").toString();
		this.currency = rs.get("currency").toString();
		// BigDecimal built from text keeps the exact digits: "6.45" is exactly 6.45, and "1.50"
		// keeps scale 2. As a result, equals treats 1.50 and 1.5 as different even though
		// compareTo gives 0.
		this.exRate = new BigDecimal(rs.get("exRate").toString());
		// Parses whole numbers only: "120" works, while "120.0" throws NumberFormatException.
		this.orderQty = Integer.parseInt(rs.get("orderQty").toString());
		this.productPrice = new BigDecimal(rs.get("productPrice").toString());
		this.totalPrice = new BigDecimal(rs.get("totalPrice").toString());
		this.productID = rs.get("productID").toString() ;
		this.productName = rs.get("productName").toString();
		this.productDescs = rs.get("productDescs").toString();
	
		// Overwrites the -1 defaults; a map value of "-1" therefore looks the same as an unset
		// quantity.
		this.expQty = Integer.parseInt(rs.get("expQty").toString());
		this.idnQty = Integer.parseInt(rs.get("idnQty").toString());
		this.rcvQty = Integer.parseInt(rs.get("rcvQty").toString());
	}

	/**
	 * These overrides simply read and write the inherited fields, as the constructor above does.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public int getObjVersion() {
		return objVersion;
	}

	public void setObjVersion(int objVersion) {
		this.objVersion = objVersion;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPoID() {
		return poID;
	}

	public void setPoID(String poID) {
		this.poID = poID;
	}

	public int getOrderQty() {
		return orderQty;
	}

	public void setOrderQty(int orderQty) {
		this.orderQty = orderQty;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getServicePO() {
		return servicePO;
	}

	public void setServicePO(String servicePO) {
		this.servicePO = servicePO;
	}

	public String getPoName() {
		return poName;
	}

	public void setPoName(String poName) {
		this.poName = poName;
	}

	public String getHandOverDate() {
		return handOverDate;
	}

	public void setHandOverDate(String handOverDate) {
		this.handOverDate = handOverDate;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public BigDecimal getExRate() {
		return exRate;
	}

	public void setExRate(BigDecimal exRate) {
		this.exRate = exRate;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public BigDecimal getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(BigDecimal productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescs() {
		return productDescs;
	}

	public int getExpQty() {
		return expQty;
	}

	public void setExpQty(int expQty) {
		this.expQty = expQty;
	}

	public int getIdnQty() {
		return idnQty;
	}

	public void setIdnQty(int idnQty) {
		this.idnQty = idnQty;
	}

	public int getRcvQty() {
		return rcvQty;
	}

	public void setRcvQty(int rcvQty) {
		this.rcvQty = rcvQty;
	}

	public void setProductDescs(String productDescs) {
		this.productDescs = productDescs;
	}

}
