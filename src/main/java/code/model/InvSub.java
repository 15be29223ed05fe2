/*
 * Inventory sub-record extending BaseObject with inventory line, stock-out, receiving, bin and
 * warehouse references plus summary fields. The map constructor reads only the references, the
 * flag and totitm. availableQty and the CSV summary strings are filled through setters and start
 * as 0 and empty strings, so they can be read without null checks. The remaining members are plain
 * getters and setters.
 */
package code.model;

import code.data.BaseObject;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

public class InvSub extends BaseObject implements Serializable {
	/**
	 * Fixed serial version; serialized instances stay readable only while this value is unchanged.
	 */
	private static final long serialVersionUID = -7693281720714090942L;

	private String inventoryLineID;
	private String cstockOutID;
	private String receivingID;
	private int availableQty = 0;
	private String binLocName;
	private String whName;
	private String phyflg;

	/**
	 * Summary strings start empty rather than null.
	 */
	private String itemNameCSV = "";
	private String cusNameCSV = "";
	private String inbShpCSV = "";
	private String inbOrdCSV = "";
	private String oubShpCSV = "";
	private int totitm = 0;

	public InvSub() {
	}

	/**
	 * Every key except totitm must be present and non-null, or toString throws
	 * NullPointerException before the try block is reached.
	 */
	public InvSub(Map<?, ?> rs) throws SQLException {
		super(rs.get("id").toString(), rs.get("name").toString());
		inventoryLineID = rs.get("inventoryLineID").toString();
		cstockOutID = rs.get("cstockOutID").toString();
		receivingID = rs.get("receivingID").toString();
		binLocName = rs.get("binLocName").toString();
		// whName comes from the "whsLocName" key, not from a "whName" key.
		whName = rs.get("whsLocName").toString();
		phyflg = rs.get("phyflg").toString();

		// totitm is optional: a null or missing key gives 0, and unparseable text such as "3.5"
		// prints the stack trace and leaves the initial 0, so construction still succeeds.
		try {
			totitm = rs.get("totitm") != null ? Integer.parseInt(rs.get("totitm").toString()) : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getInventoryLineID() {
		return inventoryLineID;
	}

	public void setInventoryLineID(String inventoryLineID) {
		this.inventoryLineID = inventoryLineID;
	}

	public String getCstockOutID() {
		return cstockOutID;
	}

	public void setCstockOutID(String cstockOutID) {
		this.cstockOutID = cstockOutID;
	}

	public String getReceivingID() {
		return receivingID;
	}

	public void setReceivingID(String receivingID) {
		this.receivingID = receivingID;
	}

	public int getAvailableQty() {
		return availableQty;
	}

	public void setAvailableQty(int availableQty) {
		this.availableQty = availableQty;
	}

	public String getBinLocName() {
		return binLocName;
	}

	public void setBinLocName(String binLocName) {
		this.binLocName = binLocName;
	}

	public String getWhName() {
		return whName;
	}

	public void setWhName(String whName) {
		this.whName = whName;
	}

	public String getPhyflg() {
		return phyflg;
	}

	public void setPhyflg(String phyflg) {
		this.phyflg = phyflg;
	}

	public String getItemNameCSV() {
		return itemNameCSV;
	}

	public void setItemNameCSV(String itemNameCSV) {
		this.itemNameCSV = itemNameCSV;
	}

	public String getCusNameCSV() {
		return cusNameCSV;
	}

	public void setCusNameCSV(String cusNameCSV) {
		this.cusNameCSV = cusNameCSV;
	}

	public String getInbShpCSV() {
		return inbShpCSV;
	}

	public void setInbShpCSV(String inbShpCSV) {
		this.inbShpCSV = inbShpCSV;
	}

	public String getInbOrdCSV() {
		return inbOrdCSV;
	}

	public void setInbOrdCSV(String inbOrdCSV) {
		this.inbOrdCSV = inbOrdCSV;
	}

	public String getOubShpCSV() {
		return oubShpCSV;
	}

	public void setOubShpCSV(String oubShpCSV) {
		this.oubShpCSV = oubShpCSV;
	}

	public int getTotitm() {
		return totitm;
	}

	public void setTotitm(int totitm) {
		this.totitm = totitm;
	}

	/**
	 * Static accessor for the serial version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
