/*
 * Declares a Retrofit client for a warehouse server in which every method maps to a POST under the
 * vwms/ path, and Retrofit builds the implementation at runtime from the annotations. All but two
 * methods are form-encoded: each @Field argument becomes one name=value pair in the request body,
 * and a null object argument is left out of the body entirely. Each method returns an unexecuted
 * Call<ResponseObject>, so nothing is sent until the caller runs execute() or enqueue(). The body
 * is turned into a ResponseObject by whatever converter the Retrofit instance was built with. The
 * interface holds no session state, so most warehouse calls carry userID, a handheld value and
 * whName on every request.
 */
package code;

import code.data.ResponseObject;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VWMSService {

    /**
     * This constant and the nine after it are plain text values, implicitly public static final as
     * interface fields. No method in this interface reads them, and comparing against them with
     * equals is case-sensitive.
     */
    String IDENTIFIED = "IDENTIFIED";
    String RECEIVED = "RECEIVED";
    String PICKED = "PICKED";
    String STORAGE = "STORAGE";
    String PACKED = "PACKED";
    String STAGED = "STAGED";
    String LOADED = "LOADED";
    String SHIPPED = "SHIPPED";
    String LIABILITY = "LIABILITY";
    String RESERVED = "RESERVED";

    /**
     * These three hold short codes rather than their own names, so SUB_LVL is the text "SUB", not
     * "SUB_LVL".
     */
    String ITM_LVL = "ITM";
    String SUB_LVL = "SUB";
    String LPN_LVL = "LPN";

    /* Register Section */
    @FormUrlEncoded
    @POST("vwms/register")
    Call<ResponseObject> register(@Field("name") String name, @Field("password") String password, @Field("email") String email, @Field("mobile") String mobile,@Field("mobilePrefix") String mobilePrefix, @Field("driverRef") String driverRef);

    /**
     * Sends the prefix under the name regMobilePrefix, while register uses mobilePrefix, so the
     * two calls cannot share a field name.
     */
    @FormUrlEncoded
    @POST("vwms/sendVerifyCode2")
    Call<ResponseObject> sendVerifyCode2(@Field("mobile") String mobile, @Field("regMobilePrefix") String regMobilePrefix);

    /**
     * Takes the same handheldName and whName kinds of values that most later warehouse calls send
     * again, because nothing here keeps them between calls.
     */
    @FormUrlEncoded
    @POST("vwms/login")
    Call<ResponseObject> login(@Field("handheldName") String handheldName, @Field("whName") String whName, @Field("login") String login, @Field("password") String password);

    /**
     * Sends only userID; a null userID leaves the body empty rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("vwms/getNotification")
    Call<ResponseObject> getNotification( @Field("userID") String userID);

    @POST("vwms/getLoginAnnouncement")
    Call<ResponseObject> getLoginAnnouncement();

    /**
     * Sends only passengerID; like every single-field call here, a null argument produces an empty
     * form body.
     */
    @FormUrlEncoded
    @POST("vwms/getCompany")
    Call<ResponseObject> getCompany( @Field("passengerID") String passengerID);

    /**
     * Uses the same single passengerID field as getRate2, and only the path tells them apart.
     */
    @FormUrlEncoded
    @POST("vwms/getRate")
    Call<ResponseObject> getRate( @Field("passengerID") String passengerID);

    /**
     * Uses the same field as getRate but a separate path, so the two can answer differently for
     * the same passenger.
     */
    @FormUrlEncoded
    @POST("vwms/getRate2")
    Call<ResponseObject> getRate2(@Field("passengerID") String passengerID);

    /**
     * Sends only passengerID to the getLastRide path.
     */
    @FormUrlEncoded
    @POST("vwms/getLastRide")
    Call<ResponseObject> getLastRide( @Field("passengerID") String passengerID);

    /**
     * The Java parameters are named passenger*, but the wire names are user*, for example
     * passengerID is sent as userID. userLat and userLng are boxed Doubles: null drops the field,
     * otherwise String.valueOf sends 1.5 as "1.5". The pick-up and drop coordinates are Strings
     * and go out exactly as given.
     */
    @FormUrlEncoded
    @POST("vwms/getFare")
    Call<ResponseObject> getFare(@Field("userID") String passengerID,
                                 @Field("userName") String passengerName,
                                 @Field("userMobile") String passengerMobile,
                                 @Field("userLat") Double passengerLat,
                                 @Field("userLng") Double passengerLng,
                                 @Field("pickUpID") String pickUpID,
                                 @Field("pickUpName") String pickUpName,
                                 @Field("pickUpAddr") String pickUpAddr,
                                 @Field("pickUpLat") String pickUpLat, @Field("pickUpLng") String pickUpLng,
                                 @Field("dropID") String dropID,
                                 @Field("dropName") String dropName,
                                 @Field("dropAddr") String dropAddr,
                                 @Field("dropLat") String dropLat, @Field("dropLng") String dropLng);

    /**
     * The Java parameter creatorId is sent under the field name id.
     */
    @FormUrlEncoded
    @POST("vwms/getRideUpdate3")
    Call<ResponseObject> getRideUpdate3(@Field("id") String creatorId);

    /**
     * Sends the same id field as getRideUpdate3, only to a different path.
     */
    @FormUrlEncoded
    @POST("vwms/getRideUpdate")
    Call<ResponseObject> getRideUpdate(@Field("id") String creatorId);

    /**
     * serviceFee is a primitive int and is always sent, even when it is 0. cancelOrder is a boxed
     * Boolean: null omits it, and otherwise it is sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("vwms/updateTrip")
    Call<ResponseObject> updateTrip(@Field("id") String id, @Field("serviceFee") int serviceFee, @Field("cancelOrder") Boolean cancelOrder);

    /**
     * Sends only the trip id.
     */
    @FormUrlEncoded
    @POST("vwms/timeoutTrip")
    Call<ResponseObject> timeoutTrip(@Field("id") String id);

    /**
     * Sends both the trip id and driverID as separate fields.
     */
    @FormUrlEncoded
    @POST("vwms/getDriverLoc")
    Call<ResponseObject> getDriverLoc(@Field("id") String id, @Field("driverID") String driverID);

    /**
     * Sends only passengerID.
     */
    @FormUrlEncoded
    @POST("vwms/getRidesHistory")
    Call<ResponseObject> getRidesHistory(@Field("passengerID") String passengerID);

    /**
     * Has no fields and no form encoding, so it posts an empty body, just like
     * getLoginAnnouncement.
     */
    @POST("vwms/getCompanyInfo")
    Call<ResponseObject> getCompanyInfo();

    /**
     * Takes exactly the same seven fields as unpick; only the path differs, so swapping the two
     * methods would still compile.
     */
    @FormUrlEncoded
    @POST("vwms/unpickAll")
    Call<ResponseObject> unpickAll(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("pickID") String pickID, @Field("lpn") String lpn, @Field("srcLoc") String srcLoc, @Field("toLoc") String toLoc);

    /**
     * Sends pickID together with lpn and both srcLoc and toLoc, in the same shape as unpickAll.
     */
    @FormUrlEncoded
    @POST("vwms/unpick")
    Call<ResponseObject> unpick(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("pickID") String pickID, @Field("lpn") String lpn, @Field("srcLoc") String srcLoc, @Field("toLoc") String toLoc);

    /**
     * Identifies the target by sub and packloc rather than by an LPN.
     */
    @FormUrlEncoded
    @POST("vwms/unpack")
    Call<ResponseObject> unpack(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("sub") String sub, @Field("packloc") String packloc);

    /**
     * Sends handheldID where some other calls send handheldName. Each endpoint expects its own
     * field name, so the two cannot be swapped.
     */
    @FormUrlEncoded
    @POST("vwms/checkCustomer")
    Call<ResponseObject> checkCustomer(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("cusName") String cusName);

    /**
     * Has the same shape as checkCustomer but carries handlingName as the looked-up value.
     */
    @FormUrlEncoded
    @POST("vwms/checkHandlingUnit")
    Call<ResponseObject> checkHandlingUnit(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("handlingName") String handlingName);

    /**
     * Sends both the name and the ID of the shipment and of the order (inbShp/inbShpID,
     * inbOrd/inbOrdID) along with whID and lpnNumber.
     */
    @FormUrlEncoded
    @POST("vwms/checkIfLPNExists")
    Call<ResponseObject> checkIfLPNExists(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("whID") String whID, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("inbOrd") String inbOrd, @Field("inbOrdID") String inbOrdID, @Field("lpnNumber") String lpnNumber);

    /**
     * Matches checkIfLPNExists without whID and with sub in place of lpnNumber.
     */
    @FormUrlEncoded
    @POST("vwms/checkIfSubExists")
    Call<ResponseObject> checkIfSubExists(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("inbOrd") String inbOrd, @Field("inbOrdID") String inbOrdID, @Field("sub") String sub);

    /**
     * Sends only userID, inbShp and inbOrd, with no handheld or warehouse field.
     */
    @FormUrlEncoded
    @POST("vwms/checkInboundPO")
    Call<ResponseObject> checkInboundPO(@Field("userID") String userID, @Field("inbShp") String inbShp, @Field("inbOrd") String inbOrd);

    /**
     * Sends the looked-up value under the field name so.
     */
    @FormUrlEncoded
    @POST("vwms/checkInboundSO")
    Call<ResponseObject> checkInboundSO(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("so") String so);

    /**
     * The Java name checkItemExist differs from its path vwms/checkItem, so searching the code by
     * path will not find it.
     */
    @FormUrlEncoded
    @POST("vwms/checkItem")
    Call<ResponseObject> checkItemExist(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("itemName") String itemName);

    /**
     * Narrows the item check by pickID, locName and lpn together.
     */
    @FormUrlEncoded
    @POST("vwms/checkItemForPick")
    Call<ResponseObject> checkItemForPick(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("pickID") String pickID, @Field("locName") String locName, @Field("lpn") String lpn, @Field("itemName") String itemName);

    /**
     * Sends handheldName, unlike most of the check* calls, which send handheldID.
     */
    @FormUrlEncoded
    @POST("vwms/checkItemOrder")
    Call<ResponseObject> checkItemOrder(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("inbOrd") String inbOrd, @Field("itemName") String itemName);

    /**
     * Sends the lpn with the usual userID, handheldID and whName context.
     */
    @FormUrlEncoded
    @POST("vwms/checkLPN")
    Call<ResponseObject> checkLPN(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn);

    /**
     * Adds itemName and locName to the lpn.
     */
    @FormUrlEncoded
    @POST("vwms/checkLPNDetail")
    Call<ResponseObject> checkLPNDetail(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("itemName") String itemName, @Field("locName") String locName, @Field("lpn") String lpn);

    /**
     * Sends handheldName and pickID along with the lpn.
     */
    @FormUrlEncoded
    @POST("vwms/checkLPNForPick")
    Call<ResponseObject> checkLPNForPick(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("pickID") String pickID, @Field("lpn") String lpn);

    /**
     * Looks up by loadName only; the load ID is not sent.
     */
    @FormUrlEncoded
    @POST("vwms/checkLoad")
    Call<ResponseObject> checkLoad(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("loadName") String loadName);

    /**
     * Sends the location under the field name stolocName.
     */
    @FormUrlEncoded
    @POST("vwms/checkLoc")
    Call<ResponseObject> checkLoc(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("stolocName") String stolocName);

    /**
     * Sends oubShpName together with loadID, so both travel in the same request.
     */
    @FormUrlEncoded
    @POST("vwms/checkOutboundSO")
    Call<ResponseObject> checkOutboundSO(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("oubShpName") String oubShpName, @Field("loadID") String loadID);

    /**
     * Has the same four fields as checkPackStage; only the path differs.
     */
    @FormUrlEncoded
    @POST("vwms/checkPackLoc")
    Call<ResponseObject> checkPackLoc(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("packlocName") String packlocName);

    /**
     * Sends packlocName exactly as checkPackLoc does, but to vwms/checkPackStage.
     */
    @FormUrlEncoded
    @POST("vwms/checkPackStage")
    Call<ResponseObject> checkPackStage(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("packlocName") String packlocName);

    /**
     * Sends the location under the field name stalocName.
     */
    @FormUrlEncoded
    @POST("vwms/checkStaLoc")
    Call<ResponseObject> checkStaLoc(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("stalocName") String stalocName);

    /**
     * Sends both loadName and loadID.
     */
    @FormUrlEncoded
    @POST("vwms/completeLoad")
    Call<ResponseObject> completeLoad(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("loadName") String loadName, @Field("loadID") String loadID);

    /**
     * Carries warehouse, shipment and order as name/ID pairs plus the subLPN to create.
     */
    @FormUrlEncoded
    @POST("vwms/createSubLPN")
    Call<ResponseObject> createSubLPN(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("whID") String whID, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("inbOrd") String inbOrd, @Field("inbOrdID") String inbOrdID, @Field("subLPN") String subLPN);

    /**
     * Identifies the carton by both subName and subID within packLocName.
     */
    @FormUrlEncoded
    @POST("vwms/delCarton")
    Call<ResponseObject> delCarton(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("subName") String subName, @Field("subID") String subID);

    /**
     * Pairs each location name with its ID, for both the pack location and the putaway location.
     */
    @FormUrlEncoded
    @POST("vwms/depositPack")
    Call<ResponseObject> depositPack(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("packLocID") String packLocID, @Field("putawayLocName") String putawayLocName, @Field("putawayLocID") String putawayLocID);

    /**
     * Sends both handheldName and handheldID as well as the handling unit's name and ID.
     */
    @FormUrlEncoded
    @POST("vwms/depositTrolley")
    Call<ResponseObject> depositTrolley(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("handlingName") String handlingName, @Field("handlingID") String handlingID, @Field("putawayLocName") String putawayLocName, @Field("putawayLocID") String putawayLocID);

    /**
     * Sends both handheld fields and a single lpn.
     */
    @FormUrlEncoded
    @POST("vwms/directedMode")
    Call<ResponseObject> directedMode(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn);

    /**
     * The signature puts handheldID before handheldName, the reverse of depositTrolley. Since all
     * arguments are Strings, passing them in the wrong order compiles without error.
     */
    @FormUrlEncoded
    @POST("vwms/dispatchLoad")
    Call<ResponseObject> dispatchLoad(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("loadName") String loadName, @Field("loadID") String loadID);

    /**
     * Moves by lpn from fmlocName to tolocName using names only, unlike the ID-carrying
     * partMoveInv overload.
     */
    @FormUrlEncoded
    @POST("vwms/fullMoveInv")
    Call<ResponseObject> fullMoveInv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("fmlocName") String fmlocName, @Field("tolocName") String tolocName);

    /**
     * Sends only the context fields and no filter.
     */
    @FormUrlEncoded
    @POST("vwms/getHoldCodeList")
    Call<ResponseObject> getHoldCodeList(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName);

    /**
     * Adds lstcod to narrow the detail for the lpn.
     */
    @FormUrlEncoded
    @POST("vwms/getLPNDetail")
    Call<ResponseObject> getLPNDetail(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("lstcod") String lstcod);

    /**
     * Matches getLPNDetail but adds pickID.
     */
    @FormUrlEncoded
    @POST("vwms/getLPNDetailPick")
    Call<ResponseObject> getLPNDetailPick(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("pickID") String pickID, @Field("lstcod") String lstcod);

    /**
     * lstcodCSV is a single String the caller joins beforehand. Retrofit URL-encodes it as one
     * field and does not split it.
     */
    @FormUrlEncoded
    @POST("vwms/getLPNItemList")
    Call<ResponseObject> getLPNItemList(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("lpn") String lpn, @Field("lstcodCSV") String lstcodCSV);

    /**
     * Matches getLPNItemList with binLocName added before the joined lstcodCSV.
     */
    @FormUrlEncoded
    @POST("vwms/getLPNItemListByLoc")
    Call<ResponseObject> getLPNItemListByLoc(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("lpn") String lpn, @Field("binLocName") String binLocName, @Field("lstcodCSV") String lstcodCSV);

    /**
     * Has the same fields as getLoadDetailClosed; only the path differs.
     */
    @FormUrlEncoded
    @POST("vwms/getLoadDetail")
    Call<ResponseObject> getLoadDetail(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("loadName") String loadName);

    /**
     * Sends loadName alone, as getLoadDetail does.
     */
    @FormUrlEncoded
    @POST("vwms/getLoadDetailClosed")
    Call<ResponseObject> getLoadDetailClosed(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("loadName") String loadName);

    /**
     * Sends both the staging location and the outbound shipment as name/ID pairs.
     */
    @FormUrlEncoded
    @POST("vwms/getLoadSummary")
    Call<ResponseObject> getLoadSummary(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("staLocName") String staLocName, @Field("staLocID") String staLocID, @Field("oubShpName") String oubShpName, @Field("oubShpID") String oubShpID);

    /**
     * Sends pickID with the usual context.
     */
    @FormUrlEncoded
    @POST("vwms/getOpenPick")
    Call<ResponseObject> getOpenPick(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("pickID") String pickID);

    /**
     * Sends the packLocName only.
     */
    @FormUrlEncoded
    @POST("vwms/getPackLocItem")
    Call<ResponseObject> getPackLocItem(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("packLocName") String packLocName);

    /**
     * Has the same fields as getPickedSub.
     */
    @FormUrlEncoded
    @POST("vwms/getPicked")
    Call<ResponseObject> getPicked(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("pickID") String pickID);

    /**
     * Sends pickID, just as getPicked does.
     */
    @FormUrlEncoded
    @POST("vwms/getPickedSub")
    Call<ResponseObject> getPickedSub(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("pickID") String pickID);

    /**
     * Identifies the sub by both subName and subID within packLocName.
     */
    @FormUrlEncoded
    @POST("vwms/getSubItem")
    Call<ResponseObject> getSubItem(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("subName") String subName, @Field("subID") String subID);

    /**
     * This overload and the next share the path vwms/partMoveInv. This one has nine String
     * parameters and sends whID plus the ID of each location.
     */
    @FormUrlEncoded
    @POST("vwms/partMoveInv")
    Call<ResponseObject> partMoveInv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("whID") String whID, @Field("lpn") String lpn, @Field("fmlocName") String fmlocName, @Field("fmlocID") String fmlocID, @Field("tolocName") String tolocName, @Field("tolocID") String tolocID);

    /**
     * Java picks this overload by its ten parameters and the int movQty. movQty is always sent,
     * even when it is 0, and toLpn goes out as to_lpn.
     */
    @FormUrlEncoded
    @POST("vwms/partMoveInv")
    Call<ResponseObject> partMoveInv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("itemID") String itemID, @Field("cusID") String cusID, @Field("movQty") int movQty, @Field("lpn") String lpn, @Field("fmlocName") String fmlocName, @Field("to_lpn") String toLpn, @Field("tolocName") String tolocName);

    /**
     * Has the same fields as the ten-parameter partMoveInv plus invItemID, sent to a separate
     * path.
     */
    @FormUrlEncoded
    @POST("vwms/partMoveInv2")
    Call<ResponseObject> partMoveInv2(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("itemID") String itemID, @Field("cusID") String cusID, @Field("movQty") int movQty, @Field("lpn") String lpn, @Field("fmlocName") String fmlocName, @Field("to_lpn") String toLpn, @Field("tolocName") String tolocName, @Field("invItemID") String invItemID);

    /**
     * Sends both handheld fields and the storage location as a stolocName/stolocID pair.
     */
    @FormUrlEncoded
    @POST("vwms/putaway")
    Call<ResponseObject> putaway(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("whID") String whID, @Field("lpn") String lpn, @Field("stolocName") String stolocName, @Field("stolocID") String stolocID);

    /**
     * Uses the same six fields as delCarton and getSubItem.
     */
    @FormUrlEncoded
    @POST("vwms/reOpenSub")
    Call<ResponseObject> reOpenSub(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("subName") String subName, @Field("subID") String subID);

    /**
     * Sends a transID for the server to look up.
     */
    @FormUrlEncoded
    @POST("vwms/reloadResult")
    Call<ResponseObject> reloadResult(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("transID") String transID);

    /**
     * itemQty is a String here, not an int as in most other calls, so a null quantity is omitted
     * rather than sent as 0.
     */
    @FormUrlEncoded
    @POST("vwms/rmvItmFmSub")
    Call<ResponseObject> rmvItmFmSub(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("sub") String sub, @Field("itemID") String itemID, @Field("itemQty") String itemQty);

    /**
     * Sends the shipment and the receipt as name/ID pairs.
     */
    @FormUrlEncoded
    @POST("vwms/saveDoneRcv")
    Call<ResponseObject> saveDoneRcv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("whID") String whID, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("rcvName") String rcvName, @Field("rcvID") String rcvID);

    /**
     * Sends shipment, order and customer each as a name/ID pair.
     */
    @FormUrlEncoded
    @POST("vwms/saveInboundPO")
    Call<ResponseObject> saveInboundPO(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("inbShpName") String inbShpName, @Field("inbShpID") String inbShpID, @Field("inbOrdName") String inbOrdName, @Field("inbOrdID") String inbOrdID, @Field("cusName") String cusName, @Field("cusID") String cusID);

    /**
     * expRcvDte is a String in whatever format the caller builds. expPlt and expCtn are ints and
     * are always sent.
     */
    @FormUrlEncoded
    @POST("vwms/saveInboundSO")
    Call<ResponseObject> saveInboundSO(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("expRcvDte") String expRcvDte, @Field("expPlt") int expPlt, @Field("expCtn") int expCtn);

    /**
     * Has twenty-five parameters, all Strings except rcvQty, so a misplaced argument compiles
     * silently. null IDs such as rcvLineID are dropped from the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("vwms/saveLPNRcv")
    Call<ResponseObject> saveLPNRcv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("lpn") String lpn, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("inbOrd") String inbOrd, @Field("inbOrdID") String inbOrdID, @Field("itemName") String itemName, @Field("itemID") String itemID, @Field("rcvQty") int rcvQty, @Field("rcvTyp") String rcvTyp, @Field("status") String status, @Field("lotNo") String lotNo, @Field("refStr1") String refStr1, @Field("expiryDate") String expiryDate, @Field("remark") String remark, @Field("rcvID") String rcvID, @Field("rcvLineID") String rcvLineID, @Field("rcvSubID") String rcvSubID, @Field("invLineID") String invLineID, @Field("invSubID") String invSubID, @Field("cusName") String cusName, @Field("cusID") String cusID);

    /**
     * Has exactly the same fields as dispatchLoad; only the path differs.
     */
    @FormUrlEncoded
    @POST("vwms/saveLoad")
    Call<ResponseObject> saveLoad(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("loadName") String loadName, @Field("loadID") String loadID);

    /**
     * Differs from saveSubRcv by an extra int subQty and by having no refStr1. Both rcvQty and
     * subQty are always sent.
     */
    @FormUrlEncoded
    @POST("vwms/saveMassSubRcv")
    Call<ResponseObject> saveMassSubRcv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("whID") String whID, @Field("sub") String sub, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("inbOrd") String inbOrd, @Field("inbOrdID") String inbOrdID, @Field("itemName") String itemName, @Field("itemID") String itemID, @Field("rcvQty") int rcvQty, @Field("subQty") int subQty, @Field("rcvTyp") String rcvTyp, @Field("status") String status, @Field("lotNo") String lotNo, @Field("expiryDate") String expiryDate, @Field("remark") String remark, @Field("rcvID") String rcvID, @Field("rcvLineID") String rcvLineID, @Field("rcvSubID") String rcvSubID, @Field("invLineID") String invLineID, @Field("invSubID") String invSubID, @Field("cusName") String cusName, @Field("cusID") String cusID);

    /**
     * itemQty is an int and is always sent; itemTyp is passed through as text.
     */
    @FormUrlEncoded
    @POST("vwms/savePOLine")
    Call<ResponseObject> savePOLine(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("inbOrdName") String inbOrdName, @Field("inbOrdID") String inbOrdID, @Field("itemName") String itemName, @Field("itemID") String itemID, @Field("itemQty") int itemQty, @Field("itemTyp") String itemTyp);

    /**
     * Sends the current lpn and the new tolpn.
     */
    @FormUrlEncoded
    @POST("vwms/saveRelabel")
    Call<ResponseObject> saveRelabel(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("lpn") String lpn, @Field("tolpn") String tolpn);

    /**
     * Each *List argument is one pre-joined String; nothing here joins the entries or checks their
     * lengths, so keeping them aligned is the caller's job. gw and nw are sent with
     * BigDecimal.toString, which can produce exponent forms such as 1E+3. length, width and height
     * go through String.valueOf(double), so 12 is sent as "12.0".
     */
    @FormUrlEncoded
    @POST("vwms/saveSubPack")
    Call<ResponseObject> saveSubPack(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("invItemIDList") String invItemIDList, @Field("itemNameList") String itemNameList, @Field("itemIDList") String itemIDList, @Field("itemQtyList") String itemQtyList, @Field("lotNoList") String lotNoList, @Field("expiryDateList") String expiryDateList, @Field("statusList") String statusList, @Field("remarkList") String remarkList, @Field("soNameList") String soNameList, @Field("soIDList") String soIDList, @Field("cusName") String cusName, @Field("cusID") String cusID, @Field("gw") BigDecimal gw, @Field("gwUnit") String gwUnit, @Field("nw") BigDecimal nw, @Field("nwUnit") String nwUnit, @Field("length") double length, @Field("width") double width, @Field("height") double height, @Field("dimUnit") String dimUnit);

    /**
     * Posts to the same vwms/saveSubPack path as saveSubPack with the same fields plus oldSubName
     * and oldSubID. The presence of those two fields is the only difference on the wire.
     */
    @FormUrlEncoded
    @POST("vwms/saveSubPack")
    Call<ResponseObject> editSubPack(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("packLocName") String packLocName, @Field("invItemIDList") String invItemIDList, @Field("itemNameList") String itemNameList, @Field("itemIDList") String itemIDList, @Field("itemQtyList") String itemQtyList, @Field("lotNoList") String lotNoList, @Field("expiryDateList") String expiryDateList, @Field("statusList") String statusList, @Field("remarkList") String remarkList, @Field("soNameList") String soNameList, @Field("soIDList") String soIDList, @Field("cusName") String cusName, @Field("cusID") String cusID, @Field("gw") BigDecimal gw, @Field("gwUnit") String gwUnit, @Field("nw") BigDecimal nw, @Field("nwUnit") String nwUnit, @Field("length") double length, @Field("width") double width, @Field("height") double height, @Field("dimUnit") String dimUnit, @Field("oldSubName") String oldSubName, @Field("oldSubID") String oldSubID);

    /**
     * Matches saveLPNRcv but sends whID, and sub in place of lpn.
     */
    @FormUrlEncoded
    @POST("vwms/saveSubRcv")
    Call<ResponseObject> saveSubRcv(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("whID") String whID, @Field("sub") String sub, @Field("inbShp") String inbShp, @Field("inbShpID") String inbShpID, @Field("inbOrd") String inbOrd, @Field("inbOrdID") String inbOrdID, @Field("itemName") String itemName, @Field("itemID") String itemID, @Field("rcvQty") int rcvQty, @Field("rcvTyp") String rcvTyp, @Field("status") String status, @Field("lotNo") String lotNo, @Field("refStr1") String refStr1, @Field("expiryDate") String expiryDate, @Field("remark") String remark, @Field("rcvID") String rcvID, @Field("rcvLineID") String rcvLineID, @Field("rcvSubID") String rcvSubID, @Field("invLineID") String invLineID, @Field("invSubID") String invSubID, @Field("cusName") String cusName, @Field("cusID") String cusID);

    /**
     * Has the same eighteen fields as saveTrolleyPickBulk; only the path differs. itemQty is an
     * int and is always sent.
     */
    @FormUrlEncoded
    @POST("vwms/saveTrolleyPick")
    Call<ResponseObject> saveTrolleyPick(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("pickID") String pickID, @Field("pickLineID") String pickLineID, @Field("handlingName") String handlingName, @Field("handlingID") String handlingID, @Field("locName") String locName, @Field("locID") String locID, @Field("lpn") String lpn, @Field("itemName") String itemName, @Field("itemID") String itemID, @Field("itemRemark") String itemRemark, @Field("cusName") String cusName, @Field("cusID") String cusID, @Field("itemQty") int itemQty, @Field("lotNo") String lotNo, @Field("expiryDate") String expiryDate);

    /**
     * Sends the same fields as saveTrolleyPick to the bulk path.
     */
    @FormUrlEncoded
    @POST("vwms/saveTrolleyPickBulk")
    Call<ResponseObject> saveTrolleyPickBulk(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("pickID") String pickID, @Field("pickLineID") String pickLineID, @Field("handlingName") String handlingName, @Field("handlingID") String handlingID, @Field("locName") String locName, @Field("locID") String locID, @Field("lpn") String lpn, @Field("itemName") String itemName, @Field("itemID") String itemID, @Field("itemRemark") String itemRemark, @Field("cusName") String cusName, @Field("cusID") String cusID, @Field("itemQty") int itemQty, @Field("lotNo") String lotNo, @Field("expiryDate") String expiryDate);

    /**
     * Shares its path and all four fields with searchInbCustomer.
     */
    @FormUrlEncoded
    @POST("vwms/searchCustomer")
    Call<ResponseObject> searchCustomer(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Searches by keyword with handheldID, unlike searchCustomer, which sends handheldName.
     */
    @FormUrlEncoded
    @POST("vwms/searchHandlingUnit")
    Call<ResponseObject> searchHandlingUnit(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Sends a request identical to searchCustomer, since the path and the field names are the
     * same.
     */
    @FormUrlEncoded
    @POST("vwms/searchCustomer")
    Call<ResponseObject> searchInbCustomer(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Narrows the keyword search by both inbShpName and inbOrdName.
     */
    @FormUrlEncoded
    @POST("vwms/searchInbItem")
    Call<ResponseObject> searchInbItem(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("inbShpName") String inbShpName, @Field("inbOrdName") String inbOrdName, @Field("keyword") String keyword);

    /**
     * Narrows by inbShpName only.
     */
    @FormUrlEncoded
    @POST("vwms/searchInbOrd")
    Call<ResponseObject> searchInbOrd(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("inbShpName") String inbShpName, @Field("keyword") String keyword);

    /**
     * Has the same fields as searchInbShpOpen but a different path.
     */
    @FormUrlEncoded
    @POST("vwms/searchInbShp")
    Call<ResponseObject> searchInbShp(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Sends the same keyword search as searchInbShp to the Open path.
     */
    @FormUrlEncoded
    @POST("vwms/searchInbShpOpen")
    Call<ResponseObject> searchInbShpOpen(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Shares its eight fields with searchInvSum and searchInvSumOR. Null filters are omitted from
     * the body, so the server sees only the filters that were set.
     */
    @FormUrlEncoded
    @POST("vwms/searchInvHold")
    Call<ResponseObject> searchInvHold(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("locName") String locName, @Field("cusName") String cusName, @Field("itemName") String itemName);

    /**
     * Takes the same filters as searchInvHold, sent to the searchInvSum path.
     */
    @FormUrlEncoded
    @POST("vwms/searchInvSum")
    Call<ResponseObject> searchInvSum(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("locName") String locName, @Field("cusName") String cusName, @Field("itemName") String itemName);

    /**
     * Takes the same filters again, sent to the searchInvSumOR path.
     */
    @FormUrlEncoded
    @POST("vwms/searchInvSumOR")
    Call<ResponseObject> searchInvSumOR(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("locName") String locName, @Field("cusName") String cusName, @Field("itemName") String itemName);

    /**
     * itemNameCSV is one pre-joined String sent as a single encoded field.
     */
    @FormUrlEncoded
    @POST("vwms/searchInvSumPutaway")
    Call<ResponseObject> searchInvSumPutaway(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("itemNameCSV") String itemNameCSV);

    /**
     * Searches items by keyword with the usual context.
     */
    @FormUrlEncoded
    @POST("vwms/searchItem")
    Call<ResponseObject> searchItem(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Has the same fields as searchLoadOpen; only the path differs.
     */
    @FormUrlEncoded
    @POST("vwms/searchLoadClosed")
    Call<ResponseObject> searchLoadClosed(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Searches by keyword exactly as searchLoadClosed does.
     */
    @FormUrlEncoded
    @POST("vwms/searchLoadOpen")
    Call<ResponseObject> searchLoadOpen(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Restricts the keyword search by loadID.
     */
    @FormUrlEncoded
    @POST("vwms/searchLoadOubShpOpen")
    Call<ResponseObject> searchLoadOubShpOpen(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("loadID") String loadID, @Field("keyword") String keyword);

    /**
     * Restricts the keyword search by packlocName.
     */
    @FormUrlEncoded
    @POST("vwms/searchPackCtn")
    Call<ResponseObject> searchPackCtn(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("packlocName") String packlocName, @Field("keyword") String keyword);

    /**
     * Searches by keyword alone with the usual context.
     */
    @FormUrlEncoded
    @POST("vwms/searchPackloc")
    Call<ResponseObject> searchPackloc(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Restricts the keyword search by both locName and itemName.
     */
    @FormUrlEncoded
    @POST("vwms/searchPickLPN")
    Call<ResponseObject> searchPickLPN(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("locName") String locName, @Field("itemName") String itemName, @Field("keyword") String keyword);

    /**
     * Searches by keyword with the usual context.
     */
    @FormUrlEncoded
    @POST("vwms/searchPickOpen")
    Call<ResponseObject> searchPickOpen(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Has the same fields as searchStoloc; the paths differ only in one letter.
     */
    @FormUrlEncoded
    @POST("vwms/searchStaloc")
    Call<ResponseObject> searchStaloc(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * Searches by keyword, just as searchStaloc does.
     */
    @FormUrlEncoded
    @POST("vwms/searchStoloc")
    Call<ResponseObject> searchStoloc(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("keyword") String keyword);

    /**
     * toLpn and newLpn are sent under the underscore names to_lpn and new_lpn.
     */
    @FormUrlEncoded
    @POST("vwms/subToLPN")
    Call<ResponseObject> subToLPN(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("lpn") String lpn, @Field("to_lpn") String toLpn, @Field("fmlocName") String fmlocName, @Field("tolocName") String tolocName, @Field("new_lpn") String newLpn);

    /**
     * Takes exactly the same ten fields as loadCarton, including version, so only the method
     * chosen decides load versus unload.
     */
    @FormUrlEncoded
    @POST("vwms/unloadCarton")
    Call<ResponseObject> unloadCarton(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("staLocName") String staLocName, @Field("staLocID") String staLocID, @Field("oubShpName") String oubShpName, @Field("oubShpID") String oubShpID, @Field("sub") String sub, @Field("loadID") String loadID, @Field("version") String version);

    /**
     * Sends the same fields as unloadCarton to the loadCarton path.
     */
    @FormUrlEncoded
    @POST("vwms/loadCarton")
    Call<ResponseObject> loadCarton(@Field("userID") String userID, @Field("handheldName") String handheldName, @Field("whName") String whName, @Field("staLocName") String staLocName, @Field("staLocID") String staLocID, @Field("oubShpName") String oubShpName, @Field("oubShpID") String oubShpID, @Field("sub") String sub, @Field("loadID") String loadID, @Field("version") String version);

    /**
     * Starts with a capital letter, unlike the other methods, and posts to the matching
     * capitalised path.
     */
    @FormUrlEncoded
    @POST("vwms/ListPackCtn")
    Call<ResponseObject> ListPackCtn(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("packlocName") String packlocName);

    /**
     * Lists by shipment and order names without a keyword.
     */
    @FormUrlEncoded
    @POST("vwms/ListOrderItem")
    Call<ResponseObject> ListOrderItem(@Field("userID") String userID, @Field("handheldID") String handheldID, @Field("whName") String whName, @Field("inbShpName") String inbShpName, @Field("inbOrdName") String inbOrdName);

    /**
     * Names its fields inbSO, inbPO and clientID rather than the inbShp, inbOrd and cusID used
     * elsewhere. rcvQty is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("vwms/addLPNRcv")
    Call<ResponseObject> addLPNRcv(@Field("userID") String userID, @Field("inbSO") String inbSO, @Field("inbPO") String inbPO, @Field("clientID") String clientID, @Field("lpn") String lpn, @Field("rcvQty") int rcvQty, @Field("lotNo") String lotNo, @Field("status") String status, @Field("remark") String remark);
}
