/*
 * Holds one inventory summary row: stock location, item, customer, warehouse, two integer
 * quantities, a status and an expiry date kept as text. It is built from a map of column values,
 * copied from another instance field by field, or created empty and filled through setters. The id
 * is not declared here; it is an inherited field assigned directly.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

public class InvSum extends BaseObject implements Serializable{

	
	private static final long serialVersionUID = -7779071005751844695L;
	private String stoloc;
	private String itemName;
	private String itemID;
	private String cusName;
	private String cusID;
	private String whName;
	private String whID;
	private int untqty;
	private int comqty;
	private String invsts;
	private String expiryDate;

	/**
	 * Reads every value by its exact key and calls toString on it, so a missing key or null value
	 * throws NullPointerException. Callers must also handle the declared checked SQLException.
	 */
	public InvSum(Map<?,?> rs) throws SQLException
	{
		this.id = rs.get("id").toString();
		this.stoloc = rs.get("stoloc").toString();
		this.itemName = rs.get("itemName").toString();
		this.itemID = rs.get("itemID").toString();
		this.cusName = rs.get("cusName").toString();
		this.cusID = rs.get("cusID").toString();
		this.whName = rs.get("whName").toString();
		this.whID = rs.get("whID").toString();
		// parseInt accepts only whole-number text: "40" gives 40, while "40.0" or "" throws
		// NumberFormatException and construction stops there.
		this.untqty = Integer.parseInt( rs.get("untqty").toString());
		this.comqty = Integer.parseInt( rs.get("comqty").toString());
		this.invsts = rs.get("invsts").toString();
		this.expiryDate = rs.get("expiryDate").toString();
	}
	
	/**
	 * Copies each field through the getters. Strings are immutable, so a later setter call on
	 * either object leaves the other unchanged.
	 */
	public InvSum(InvSum rs) throws SQLException
	{
		this.id = rs.getId();
		this.stoloc = rs.getStoloc();
		this.itemName = rs.getItemName();
		this.itemID = rs.getItemID();
		this.cusName = rs.getCusName();
		this.cusID = rs.getCusID();
		this.whName = rs.getWhName();
		this.whID = rs.getWhID();
		this.untqty = rs.getUntqty();
		this.comqty = rs.getComqty();
		this.invsts = rs.getInvsts();
		this.expiryDate = rs.getExpiryDate();
	}
	
	/**
	 * Leaves every String null and both quantities at 0 until setters run.
	 */
	public InvSum()
	{
		
	}
	
	

	public String getStoloc() {
		return stoloc;
	}
	public void setStoloc(String stoloc) {
		this.stoloc = stoloc;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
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
	public String getWhName() {
		return whName;
	}
	public void setWhName(String whName) {
		this.whName = whName;
	}
	public String getWhID() {
		return whID;
	}
	public void setWhID(String whID) {
		this.whID = whID;
	}
	public String getInvsts() {
		return invsts;
	}
	public void setInvsts(String invsts) {
		this.invsts = invsts;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public int getUntqty() {
		return untqty;
	}

	public void setUntqty(int untqty) {
		this.untqty = untqty;
	}

	public int getComqty() {
		return comqty;
	}

	public void setComqty(int comqty) {
		this.comqty = comqty;
	}

	/**
	 * Static accessor that returns the class's fixed serialization identifier.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	

}
