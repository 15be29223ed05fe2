/*
 * Record built from a row map, filling the inherited BaseObject fields plus a description and a
 * warehouse name.
 */
package code.model;

import code.data.BaseObject;

import java.util.Map;

public class HoldCode extends BaseObject {

	private String descs;
	private String whName;

	/**
	 * Every key must be present with a non-null value, or toString throws NullPointerException.
	 * Inherited fields are assigned directly, so BaseObject must make them visible to subclasses
	 * in another package.
	 */
	public HoldCode(Map<?, ?> rs) {
		id = rs.get("id").toString();
		name = rs.get("name").toString();
		descs = rs.get("descs").toString();
		whName = rs.get("whName").toString();
		active = rs.get("active").toString();
		addDate = rs.get("addDate").toString();
		addUser = rs.get("addUser").toString();
		modDate = rs.get("modDate").toString();
		modUser = rs.get("modUser").toString();
	}

	public String getWhName() {
		return whName;
	}

	public void setWhName(String whName) {
		this.whName = whName;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}
}
