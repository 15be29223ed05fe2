/*
 * Serializable holder of one company's identifiers, database name, license count, comma-separated
 * license and feature lists, and EDI credentials. Two constructors fill either the core fields or
 * all of them; afterwards only the company ID, database name and license count can change, through
 * their setters.
 */
package code.data;

import java.io.Serializable;
import java.util.Vector;

public class CompanyProfile implements Serializable{
	
	/**
	 * Must stay unchanged for previously serialized instances to deserialize into this class.
	 */
	private static final long serialVersionUID = -7781509926482994547L;
	private String id;
	private int companyID;
	private String name;
	private String CompanyName;
	private String CompanyDatabaseName;
	private int CompanyLicenses;
	private String enableLicenseListCSV;
	private String enableFeatureListCSV;
	private String ediKey;
	private String ediPassword;
	/**
	 * Leaves the license and feature lists null and the license count 0, so getEnableLicenseVector
	 * then throws NullPointerException.
	 */
	public CompanyProfile(String id, String name, int companyID, String CompanyDatabaseName) {
		super();
		this.id = id;
		this.name = name;
		this.companyID = companyID;
		this.CompanyDatabaseName = CompanyDatabaseName;
	}
	
	public CompanyProfile(String id, String name, int companyID, String CompanyDatabaseName,  int CompanyLicenses, String enableLicenseListCSV, String enableFeatureListCSV, String ediKey, String ediPassword) {
		super();
		this.id = id;
		this.name = name;
		this.companyID = companyID;
		this.CompanyDatabaseName = CompanyDatabaseName;
		this.CompanyLicenses = CompanyLicenses;
		this.enableLicenseListCSV = enableLicenseListCSV;
		this.enableFeatureListCSV = enableFeatureListCSV;
		this.ediKey = ediKey;
		this.ediPassword = ediPassword;
	}
	
	public String getEnableLicenseListCSV() {
		return enableLicenseListCSV;
	}
	
	public String getEnableFeatureListCSV() {
		return enableFeatureListCSV;
	}
	
	/**
	 * Splits the CSV on commas with no trimming: "A,B" gives [A, B], " A" keeps its space, an
	 * empty string gives one empty element, and trailing empty entries such as in "A,," are
	 * dropped by split.
	 */
	public Vector<String> getEnableLicenseVector() {
		Vector<String> v = new Vector<String>();
		String[] l = enableLicenseListCSV.split(",");
		for(int i=0; i<l.length; i++)
			v.add(l[i]);
		return v;
	}
	
	
	public int getCompanyID() {
		return companyID;
	}
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}
	public String getCompanyDatabaseName() {
		return CompanyDatabaseName;		
	}
	public void setCompanyDatabaseName(String companyDatabaseName) {
		CompanyDatabaseName = companyDatabaseName;
	}
	public int getCompanyLicenses() {
		return CompanyLicenses;
	}
	public void setCompanyLicenses(int companyLicenses) {
		CompanyLicenses = companyLicenses;
	}
	public String getEdiKey() {
		return ediKey;
	}
	public String getEdiPassword() {
		return ediPassword;
	}
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
