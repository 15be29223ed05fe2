/*
 * Keeps the current user's profile and session values in static fields, one copy for the whole
 * process. Every getter and setter is static, so callers read and write the values without
 * creating an instance. A value stays as set until a setter replaces it or the process ends, and
 * each field is null until it is first set.
 */
package code.data;

import android.graphics.Bitmap;

public class UserInfo {
    /**
     * Static, so every caller sees the same id, and the value stays until setId replaces it.
     */
    private static String id;
    private static String email;
    private static String password;
    private static String phonenumber;
    private static String name;
    /**
     * The profile picture is kept in memory as a Bitmap alongside the text fields.
     */
    private static Bitmap bitmap;
    /**
     * Flags such as approval, active and VIP status are held as strings, so callers compare their
     * text rather than test a boolean.
     */
    private static String isApproved;
    private static String isActive;
    private static String isVIP;
    private static String profile;
    /**
     * Coordinates are stored as strings, and any numeric use needs parsing by the caller.
     */
    private static String driverLat;
    private static String driverLng;
    private static String taxiLicenseNo;
    private static String isYedPaymentEnabled;
    /**
     * Login token for the session, kept until setLoginToken stores a new one or the process ends.
     */
    private static String loginToken;
    private static String octopusCommercial;
    private static String isDBCAdmin;
    private static String handheldID;
    private static String handheldName;
    private static String referralParty;

    public static String getId() {
        return id;
    }

    /**
     * The parameter has a different name from the field, so the plain name id refers to the static
     * field.
     */
    public static void setId(String inpId) {
        id = inpId;
    }

    public static String getEmail() {
        return email;
    }

    /**
     * Here the parameter has the same name as the field, so UserInfo.email is needed to reach the
     * static field; the setters below follow this pattern.
     */
    public static void setEmail(String email) {
        UserInfo.email = email;
    }

    public static String getPassword() {
        return password;
    }

    /**
     * Stores the password text exactly as given, with no change.
     */
    public static void setPassword(String password) {
        UserInfo.password = password;
    }

    public static String getPhonenumber() {
        return phonenumber;
    }

    public static void setPhonenumber(String phonenumber) {
        UserInfo.phonenumber = phonenumber;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        UserInfo.name = name;
    }

    public static String getIsApproved() {
        return isApproved;
    }

    public static void setIsApproved(String isApproved) {
        UserInfo.isApproved = isApproved;
    }

    public static String getIsActive() {
        return isActive;
    }

    public static void setIsActive(String isActive) {
        UserInfo.isActive = isActive;
    }

    public static String getIsVIP() {
        return isVIP;
    }

    public static void setIsVIP(String isVIP) {
        UserInfo.isVIP = isVIP;
    }

    public static String getProfile() {
        return profile;
    }

    public static void setProfile(String profile) {
        UserInfo.profile = profile;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Keeps the reference to the given Bitmap; a caller that later recycles it affects the one
     * held here.
     */
    public static void setBitmap(Bitmap bitmap) {
        UserInfo.bitmap = bitmap;
    }

    public static String getDriverLat() {
        return driverLat;
    }

    public static void setDriverLat(String driverLat) {
        UserInfo.driverLat = driverLat;
    }

    public static String getDriverLng() {
        return driverLng;
    }

    public static void setDriverLng(String driverLng) {
        UserInfo.driverLng = driverLng;
    }

    public static String getTaxiLicenseNo() {
        return taxiLicenseNo;
    }

    public static void setTaxiLicenseNo(String taxiLicenseNo) {
        UserInfo.taxiLicenseNo = taxiLicenseNo;
    }

    public static String getIsYedPaymentEnabled() {
        return isYedPaymentEnabled;
    }

    public static void setIsYedPaymentEnabled(String isYedPaymentEnabled) {
        UserInfo.isYedPaymentEnabled = isYedPaymentEnabled;
    }

    public static String getLoginToken() {
        return loginToken;
    }

    /**
     * Any caller may replace the stored token; later readers get the new value straight away.
     */
    public static void setLoginToken(String loginToken) {
        UserInfo.loginToken = loginToken;
    }

    public static String getOctopusCommercial() {
        return octopusCommercial;
    }

    public static void setOctopusCommercial(String octopusCommercial) {
        UserInfo.octopusCommercial = octopusCommercial;
    }

    public static String getIsDBCAdmin() {
        return isDBCAdmin;
    }

    public static void setIsDBCAdmin(String isDBCAdmin) {
        UserInfo.isDBCAdmin = isDBCAdmin;
    }

    public static String getHandheldID() {
        return handheldID;
    }

    /**
     * The handheld ID and name are set separately, so one can be changed without the other.
     */
    public static void setHandheldID(String handheldID) {
        UserInfo.handheldID = handheldID;
    }

    public static String getHandheldName() {
        return handheldName;
    }

    public static void setHandheldName(String handheldName) {
        UserInfo.handheldName = handheldName;
    }

    public static String getReferralParty() {
        return referralParty;
    }

    /**
     * The last setter; like the others it stores the argument as given, null included.
     */
    public static void setReferralParty(String referralParty) {
        UserInfo.referralParty = referralParty;
    }
}
