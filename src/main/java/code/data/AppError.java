/*
 * Holds string error codes as public constants, grouped by prefix such as PCK, RCV, WMS, PAK, SHP,
 * LOD and LOG, plus a few bare numeric codes. The class has no methods or instance state; it only
 * gives names to the codes. Every value in the list is distinct, so each code maps to exactly one
 * constant name.
 */
package code.data;

public class AppError {
    /**
     * Bare numeric codes like this one, "005" and "007" carry no prefix, so comparisons must use
     * the full string: "005" is not equal to "WMS005" or "RCV005".
     */
    public final static String INVALID_TOKEN = "000";
    /**
     * Being String constants, these should be compared with equals rather than ==, since a code
     * built at runtime is a different object from the literal.
     */
    public final static String WORK_NOT_FOUND = "PCK001";
    public final static String WORK_CLOSED = "PCK002";
    public final static String WORK_EXISTED = "PCK003";
    public final static String ALL_ITEM_PCK = "PCK004";
    public final static String NOT_IN_PCK_STATUS = "PCK005";
    public final static String ALL_ITEM_PACK = "PCK006";
    public final static String OVER_PCK_ITEM = "PCK007";

    public final static String DUPLICATE_MOBILE = "005";
    public final static String MISSING_MOBILE = "007";

    /**
     * The RCV group is declared out of numeric order, 009 down to 001, with 013 placed before 012;
     * declaration order has no effect, only the string values matter.
     */
    public final static String ALL_ITEM_RCV = "RCV009";
    public final static String OVER_RCV_ITEM = "RCV010";
    public final static String SUB_NOT_IDENTIFIED = "RCV011";
    public final static String SUB_LPN_NOT_IDENTIFIED = "RCV013";
    public final static String LPN_NOT_IDENTIFIED = "RCV012";
    public final static String RCV_SUB_CLOSED = "RCV008";
    public final static String RCV_LPN_NOT_FOUND = "RCV007";
    public final static String RCV_PO_NOT_EXIST = "RCV006";
    public final static String RCV_SO_NOT_EXIST = "RCV005";
    public final static String RCV_SO_NOT_EXIST_CAN_ADD = "RCV004";
    public final static String RCV_LPN_BELONG_TO_CLS_SHP = "RCV003";
    public final static String RCV_ADD_TO_LPN_PROMPT = "RCV002";
    public final static String RCV_ITEM_NOT_FOUND = "RCV001";

    /**
     * WMS numbers are sparse, for example 001 to 008 then 010; a new code must not reuse a value
     * already listed, since two constants with one value could not be told apart.
     */
    public final static String INVALID_INV_MOV = "WMS045";
    public final static String ITEM_ALREADY_RESERVED = "WMS032";
    public final static String ITEM_MISSING = "WMS031";
    public final static String PARAMETER_MISSING = "WMS099";
    public final static String INVALID_ITEM = "WMS030";

    public final static String BALANCE_NOT_ENOUGH = "WMS026";
    public final static String PICKED_FAIL = "WMS028";
    public final static String PICKED_ALREADY = "WMS027";
    public final static String INVALID_PICK = "WMS025";
    public final static String INVALID_ORDER = "WMS020";
    public final static String INVALID_CUSTOMER = "WMS015";
    public final static String INVALID_LPN = "WMS001";
    public final static String LPN_USED = "WMS002";
    public final static String LPN_MISSING = "WMS003";
    public final static String LPN_NOT_FOUND = "WMS004";
    public final static String INVALID_SUB = "WMS005";
    public final static String SUB_USED = "WMS006";
    public final static String SUB_LPN_MISSING = "WMS007";
    public final static String TO_SUB_LPN_NOT_IN_STORAGE = "WMS008";
    public final static String INVALID_LOAD = "WMS010";
    public final static String ALL_SUB_LOAD = "WMS011";
    public final static String LOAD_CLOSED = "WMS012";
    public final static String ALL_SUB_UNLOAD = "WMS016";
    public final static String LOC_NOT_FOUND = "WMS040";
    public final static String UNIT_NOT_FOUND = "WMS050";
    public final static String INVALID_STAGE_LOC = "WMS070";
    public final static String INVALID_PACK_LOC = "WMS055";

    /**
     * PAK and SHP groups are also listed highest first; the order is irrelevant to their values.
     */
    public final static String INVENTORY_NOT_ENOUGH = "PAK002";
    public final static String INVENTORY_NOT_FOUND = "PAK001";

    public final static String SHP_CLOSED = "SHP002";
    public final static String SHP_INVALID_LOAD = "SHP003";
    public final static String SHP_NOT_FOUND = "SHP001";

    public final static String SUB_LOAD_ALREADY = "LOD001";
    public final static String SUB_UNLOAD_ALREADY = "LOD003";

    /**
     * The LOG codes run 001 through 008 consecutively.
     */
    public final static String INVALID_LOGIN = "LOG001";
    public final static String INVALID_WAREHOUSE = "LOG002";
    public final static String DEVICE_NOT_FOUND = "LOG003";
    public final static String DEVICE_IN_USE = "LOG004";
    public final static String USER_INACTIVE = "LOG005";
    public final static String USER_LOCKED = "LOG006";
    public final static String USER_NOT_FOUND = "LOG007";
    public final static String USER_PASSWORD_MISSING = "LOG008";
}
