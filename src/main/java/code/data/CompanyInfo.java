/*
 * Keeps one process-wide set of company settings in static fields, each reached through a static
 * getter and setter pair. No instance is needed: a setter call changes the value every other
 * reader sees. There is no synchronization, so concurrent writers and readers get no ordering
 * guarantee beyond ordinary field access. Values must be set before they are read, since all
 * fields except the custom label start as null.
 */
package code.data;

public class CompanyInfo {
	/**
	 * Static rather than per-instance, so only one company's values can be held at a time; loading
	 * a second set overwrites the first field by field.
	 */
	private static String id;
	private static String name;
	
	private static String bankName;
	private static String bankNo;
	private static String supportLine;
	private static String googleAPIKey;
	private static String driverAnnouncement;
	private static String passengerAnnouncement;
	private static String passengerSupport;
	private static String fareRemark;
	private static String bottomRemark;
	private static String bottomRemarkEng;
	/**
	 * Remarks come in paired Chi and Eng variants; each half has its own setter and must be filled
	 * separately, or one language stays null.
	 */
	private static String ePaymentRmkChi;
	private static String ePaymentRmkEng;
	
	/**
	 * These display flags are kept as Strings, not booleans, and the class does not check what
	 * values they hold.
	 */
	private static String showNTTaxi;
	private static String showOctopus;
	private static String showPayMe;
	private static String showWeChatPay;
	private static String showAliPay;
	private static String promoteMsgChi;
	private static String promoteMsgEng;
	
	/**
	 * Stored as a String with no parsing or validation here.
	 */
	private static String driOrdDeduct;
	
	/**
	 * The only field with an initial value; it starts as "" so readers get an empty label rather
	 * than null before any setter runs.
	 */
	private static String customDOLabel = "";
	
	/**
	 * Returns null until setId has been called.
	 */
	public static String getId() {
		return id;
	}
	public static void setId(String id) {
		CompanyInfo.id = id;
	}
	
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		CompanyInfo.name = name;
	}
	
	public static String getBankName() {
		return bankName;
	}
	public static void setBankName(String bankName) {
		CompanyInfo.bankName = bankName;
	}

	public static String getBankNo() {
		return bankNo;
	}
	public static void setBankNo(String bankNo) {
		CompanyInfo.bankNo = bankNo;
	}
	public static String getSupportLine() {
		return supportLine;
	}
	public static void setSupportLine(String supportLine) {
		CompanyInfo.supportLine = supportLine;
	}
	public static String getGoogleAPIKey() {
		return googleAPIKey;
	}
	public static void setGoogleAPIKey(String googleAPIKey) {
		CompanyInfo.googleAPIKey = googleAPIKey;
	}
	public static String getDriverAnnouncement() {
		return driverAnnouncement;
	}
	public static void setDriverAnnouncement(String driverAnnouncement) {
		CompanyInfo.driverAnnouncement = driverAnnouncement;
	}
	public static String getPassengerAnnouncement() {
		return passengerAnnouncement;
	}
	public static void setPassengerAnnouncement(String passengerAnnouncement) {
		CompanyInfo.passengerAnnouncement = passengerAnnouncement;
	}
	public static String getFareRemark() {
		return fareRemark;
	}
	public static void setFareRemark(String fareRemark) {
		CompanyInfo.fareRemark = fareRemark;
	}
	public static String getBottomRemark() {
		return bottomRemark;
	}
	public static void setBottomRemark(String bottomRemark) {
		CompanyInfo.bottomRemark = bottomRemark;
	}
	public static String getBottomRemarkEng() {
		return bottomRemarkEng;
	}
	public static void setBottomRemarkEng(String bottomRemarkEng) {
		CompanyInfo.bottomRemarkEng = bottomRemarkEng;
	}
	public static String getEPaymentRmkChi() {
		return ePaymentRmkChi;
	}
	public static void setEPaymentRmkChi(String ePaymentRmkChi) {
		CompanyInfo.ePaymentRmkChi = ePaymentRmkChi;
	}
	public static String getEPaymentRmkEng() {
		return ePaymentRmkEng;
	}
	public static void setEPaymentRmkEng(String ePaymentRmkEng) {
		CompanyInfo.ePaymentRmkEng = ePaymentRmkEng;
	}
	public static String getShowNTTaxi() {
		return showNTTaxi;
	}
	public static void setShowNTTaxi(String showNTTaxi) {
		CompanyInfo.showNTTaxi = showNTTaxi;
	}
	public static String getShowOctopus() {
		return showOctopus;
	}
	public static void setShowOctopus(String showOctopus) {
		CompanyInfo.showOctopus = showOctopus;
	}
	public static String getShowPayMe() {
		return showPayMe;
	}
	public static void setShowPayMe(String showPayMe) {
		CompanyInfo.showPayMe = showPayMe;
	}
	public static String getShowWeChatPay() {
		return showWeChatPay;
	}
	public static void setShowWeChatPay(String showWeChatPay) {
		CompanyInfo.showWeChatPay = showWeChatPay;
	}
	public static String getShowAliPay() {
		return showAliPay;
	}
	public static void setShowAliPay(String showAliPay) {
		CompanyInfo.showAliPay = showAliPay;
	}
	public static String getPromoteMsgChi() {
		return promoteMsgChi;
	}
	public static void setPromoteMsgChi(String promoteMsgChi) {
		CompanyInfo.promoteMsgChi = promoteMsgChi;
	}
	public static String getPromoteMsgEng() {
		return promoteMsgEng;
	}
	public static void setPromoteMsgEng(String promoteMsgEng) {
		CompanyInfo.promoteMsgEng = promoteMsgEng;
	}
	public static String getPassengerSupport() {
		return passengerSupport;
	}
	public static void setPassengerSupport(String passengerSupport) {
		CompanyInfo.passengerSupport = passengerSupport;
	}
	public static String getDriOrdDeduct() {
		return driOrdDeduct;
	}
	public static void setDriOrdDeduct(String driOrdDeduct) {
		CompanyInfo.driOrdDeduct = driOrdDeduct;
	}
	/**
	 * Can still return null if a caller passes null to setCustomDOLabel, since the setter does not
	 * check its argument.
	 */
	public static String getCustomDOLabel() {
		return customDOLabel;
	}
	public static void setCustomDOLabel(String customDOLabel) {
		CompanyInfo.customDOLabel = customDOLabel;
	}
	

}
