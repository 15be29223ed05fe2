/*
 * Common base for data objects, holding id, name, owner, creator and modifier fields plus active
 * and attachment flags, all as Strings. Its constructors fill different subsets of these fields,
 * from positional arguments or from a Map keyed by field name, and every constructor sets the
 * attachment flag to "N". Getters and setters expose the fields directly, while helpers cut stored
 * timestamps to their first ten characters and turn missing values into empty strings.
 */
package code.data;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaseObject {
	protected String id;
	protected String name;
	protected String addUser;
	protected String addDate;
	protected String modUser;
	protected String modDate;
	protected String addUserID;
	protected String modUserID;
	protected String ownerID;
	protected String ownerName;
	
	protected String active;
	/**
	 * Set to "N" by each constructor; fields a constructor does not assign, such as active, stay
	 * null.
	 */
	protected String hasAttahcment;

	public BaseObject(){
		hasAttahcment = "N";
	}

	public BaseObject(String _addUser, String _addDate, String _modUser, String _modDate){
		hasAttahcment = "N";
		this.addUser = _addUser;
		this.addDate = _addDate;
		this.modUser = _modUser;
		this.modDate = _modDate;
	}
	
	/**
	 * Each value is cast to String, so a non-String value under one of these keys throws
	 * ClassCastException, while a missing key just leaves the field null. The active field is not
	 * read from the map, and unlike sIfNull, nulls are not turned into "".
	 */
	public BaseObject(Map<?, ?> map){
		hasAttahcment = "N";
		this.id = (String)map.get("id");
		this.name = (String)map.get("name");
		this.ownerName = (String)map.get("ownerName");
		this.ownerID = (String)map.get("ownerID"); 
		this.addDate = (String)map.get("addDate");
		this.addUser = (String)map.get("addUser");
		this.addUserID = (String)map.get("addUserID");
		this.modDate = (String)map.get("modDate");
		this.modUser = (String)map.get("modUser");
		this.modUserID = (String)map.get("modUserID");
		this.hasAttahcment = "N";
	}

	public BaseObject(String _id, String _name) {
		this.id = _id ;
		this.name =  _name;
		this.hasAttahcment = "N";
	}

	/**
	 * Argument order differs from field order: addUser comes before addUserID and addDate, so
	 * swapping two String arguments compiles but stores wrong values.
	 */
	public BaseObject(String _id, String _name, String _ownerID, String _ownerName, String _addUser, String _addUserID,String _addDate, String _modUser, String _modUserID, String _modDate) {
		this.id = _id ;
		this.name =  _name;
		this.ownerID  = _ownerID;
		this.ownerName  = _ownerName;
		this.addDate = _addDate ;
		this.addUser  = _addUser;
		this.addUserID  = _addUserID;
		this.modDate  = _modDate;
		this.modUser  = _modUser;
		this.modUserID  = _modUserID;
		this.hasAttahcment = "N";
	}
	
	public BaseObject(String _id, String _name, String _addUser, String _addDate, String _modUser,String _modDate) {
		this.id = _id ;
		this.name =  _name;
		this.addDate = _addDate ;
		this.addUser  = _addUser;
		this.modDate  = _modDate;
		this.modUser  = _modUser;
		this.hasAttahcment = "N";
	}
	
	public BaseObject(String _id, String _name, String _addUser,String _addUserID, String _addDate, String _modUser,String _modUserID, String _modDate) {
		this.id = _id ;
		this.name =  _name;
		this.addDate = _addDate ;
		this.addUser  = _addUser;
		this.addUserID  = _addUserID;
		this.modDate  = _modDate;
		this.modUser  = _modUser;
		this.modUserID  = _modUserID;
		this.hasAttahcment = "N";
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddUser() {
		return addUser;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public String getAddDate() {
		return addDate;
	}
	
	/**
	 * A 19-character value yields its leading 10 characters; a null value or one shorter than ten
	 * characters yields "" instead of letting substring throw.
	 */
	public String getAddDateOnly() {
		if(addDate == null || addDate.isEmpty() || addDate.length() < 10){
			return "";
		}
		return this.addDate.substring(0, 10);
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getModUser() {
		return modUser;
	}

	public void setModUser(String modUser) {
		this.modUser = modUser;
	}

	public String getModDate() {
		return modDate;
	}
	
	/**
	 * Same rule as getAddDateOnly, applied to modDate.
	 */
	public String getModDateOnly() {
		if(modDate == null || modDate.isEmpty() || modDate.length() < 10){
			return "";
		}
		return this.modDate.substring(0, 10);
	}

	public void setModDate(String modDate) {
		this.modDate = modDate;
	}
	
	public String toStringUTF8(Field[] f_list){
		Map<String, String> o_map = new HashMap<String, String>();
		String str = "";
		try {
			for(String k : o_map.keySet()){
				str += k + "=" + (URLEncoder.encode(o_map.get(k).trim(), "UTF-8")) + "&" ;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public String getHasAttahcment() {
		return hasAttahcment;
	}

	public void setHasAttahcment(String hasAttahcment) {
		this.hasAttahcment = hasAttahcment;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	/**
	 * Reads no field; it only maps a null argument to "" and returns any other value unchanged.
	 */
	public String emptyIfNull(String value){
		return value == null ? "" : value;
	}

	public String getAddUserID() {
		return addUserID;
	}

	public void setAddUserID(String addUserID) {
		this.addUserID = addUserID;
	}

	public String getModUserID() {
		return modUserID;
	}

	public void setModUserID(String modUserID) {
		this.modUserID = modUserID;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * Uses toString, so any value type is accepted, unlike the casting map constructor; a missing
	 * key or null value gives "". The map is looked up twice, so both lookups must see the same
	 * entry.
	 */
	protected String sIfNull(Map<?,?> map, String key) {
		if (map.get(key) != null)
			return map.get(key).toString();
		else
			return "";
	}

	
}
