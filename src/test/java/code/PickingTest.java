/*
 * Robolectric tests drive the OUTBOUND picking screens against the server that StandInTest runs,
 * then read that server's rows to check what each job saved. Each test opens a tile, steps through
 * the screen's pages with helpers that mimic a scanner, and waits for the alert or toast the
 * screen shows. The static helpers toLocationStep, scanLpnAndItem, enter, choose, text and shown
 * are package-visible so that other tests can reuse them. Most lookups answer both Enter and focus
 * loss, so tests call settle after a scan before they rely on the screen's state. Scenarios that
 * need stock already on the trolley first save it through the API with pickOntoTrolley.
 */
package code;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import code.data.ThisApplication;

/** The OUTBOUND tab's picking jobs against the stand-in: trolley pick, deposit, LPN pick, unpick. */
public class PickingTest extends StandInTest {

    @Test
    public void trolleyPickMovesTheLinesQuantityOntoTheTrolley() {
        ActivityTrolleyPick a = openTile(OUTBOUND, "trolley_pick");
        toLocationStep(a);
        scanLpnAndItem(a);
        settle();
        // The stock row holds 5 and the line asks for 3, so a quantity of 4 must be refused with a
        // toast before anything is saved.
        type(a, R.id.itemQtyTxt, "4");
        next(a);
        assertEquals(a.getString(R.string.not_enough_qty_pick), ShadowToast.getTextOfLatestToast());
        type(a, R.id.itemQtyTxt, "3");
        next(a);
        waitUntil(() -> shown("All item under the wave has been picked."));

        // The picked quantity is split off into its own inventory row on handling unit HU1. The
        // source row IV1 keeps 5 − 3 = 2, as the next assertions show.
        Map<String, Object> picked = server.find("inventory", "huID", "HU1");
        assertEquals(3L, picked.get("quantity"));
        assertEquals("PICKED", picked.get("stage"));
        assertEquals("LPN00001", picked.get("lpn"));
        assertEquals(2L, server.find("inventory", "id", "IV1").get("quantity"));
        assertEquals(3L, server.find("pickLines", "id", "PKL1").get("pickedQty"));
        assertEquals("PICKED", server.find("picks", "id", "P1").get("status"));
    }

    @Test
    public void bulkTrolleyPickTakesTheAllocatedQuantity() {
        ActivityTrolleyPickBulk a = openTile(OUTBOUND, "trolley_pick_bulk");
        toLocationStep(a);
        scanLpnAndItem(a);
        // The bulk screen fills the quantity in from the line's allocation, so the test types
        // nothing and only waits for the 3 to appear.
        waitUntil(() -> text(a, R.id.itemQtyTxt).equals("3"));
        next(a);
        waitUntil(() -> shown("All item under the wave has been picked."));

        assertEquals(3L, server.find("inventory", "huID", "HU1").get("quantity"));
        assertEquals(3L, server.find("pickLines", "id", "PKL1").get("pickedQty"));
    }

    @Test
    public void aWrongLpnOrItemForThePickIsRefused() {
        ActivityTrolleyPick a = openTile(OUTBOUND, "trolley_pick");
        toLocationStep(a);
        // LPN00002 is not the LPN on the pick line, so the screen rejects it and clears the field.
        enter(a, R.id.lpnTxt, "LPN00002");
        waitUntil(() -> shown("Invalid LPN# LPN00002"));
        assertEquals("", text(a, R.id.lpnTxt));
        settle(); // the LPN is looked up on Enter and on focus loss: let the second reply land

        enter(a, R.id.lpnTxt, "lpn00001");
        waitUntil(() -> text(a, R.id.lpnTxt).equals("LPN00001")); // the reply writes the LPN's name back
        // GADGET is not the line's item, so the screen clears the field, and Next then reports a
        // missing item instead of picking.
        enter(a, R.id.itemTxt, "GADGET");
        waitUntil(() -> text(a, R.id.itemTxt).isEmpty());
        next(a);
        assertEquals(a.getString(R.string.missingItem), ShadowToast.getTextOfLatestToast());
        assertEquals(0L, server.find("pickLines", "id", "PKL1").get("pickedQty"));
    }

    @Test
    public void depositFromThePickMenuPutsTheTrolleysStockAtAPackLocation() throws Exception {
        // Depositing at a pack location moves the picked row to PK-01 and empties its huID, which
        // takes it off the trolley.
        ActivityTrolleyDeposit a = trolleyToPackLocation();
        next(a);
        waitUntil(() -> shown("Trolley #TR01 put to PK-01 successfully. Any more ?"));

        Map<String, Object> picked = server.find("inventory", "pickID", "P1");
        assertEquals("PK-01", picked.get("binLocName"));
        assertEquals("", picked.get("huID"));

        // YES starts the next trolley afresh: Enter on the empty pack location opens its search again
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handler, which resets the screen before the empty-field Enter
        // is tried.
        shadowOf(getMainLooper()).idle();
        enter(a, R.id.packlocTxt, "");
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("PACKLOC", search.getStringExtra("srhTyp"));
    }

    @Test
    public void aLocationRefusedAfterAValidOneIsNotDepositedTo() throws Exception {
        ActivityTrolleyDeposit a = trolleyToPackLocation();
        // PK-99 replaces the PK-01 that was already accepted. Next must refuse it rather than fall
        // back to the earlier valid location.
        fill(a, R.id.packlocTxt, "PK-99");
        next(a);
        assertEquals(a.getString(R.string.missingPack), ShadowToast.getTextOfLatestToast());

        type(a, R.id.packlocTxt, "");
        enter(a, R.id.stalocTxt, "st-01");
        waitUntil(() -> text(a, R.id.stalocTxt).equals("ST-01"));
        // The same check applies to the staging location: ST-01 is accepted, then overwritten with
        // the unknown ST-99.
        fill(a, R.id.stalocTxt, "ST-99");
        next(a);
        assertEquals(a.getString(R.string.missingStaging), ShadowToast.getTextOfLatestToast());
        // The row still sits on HU1, which shows that neither refused attempt deposited anything.
        assertEquals("HU1", server.find("inventory", "pickID", "P1").get("huID"));
    }

    @Test
    public void aTrolleyRefusedAfterAValidOneDoesNotPassStepTwo() {
        ActivityTrolleyPick a = openTile(OUTBOUND, "trolley_pick");
        enter(a, R.id.pickTxt, "PK0001");
        waitUntil(() -> text(a, R.id.locSrcTxt).equals("A-01-01"));
        settle();
        next(a);
        choose(a, R.id.handlingIDTxt, "HAND_UNIT", "HU1", "TR01");
        // TR99 replaces the valid TR01. The failed lookup must also block Next, so page 3 stays
        // hidden.
        fill(a, R.id.handlingIDTxt, "TR99");
        waitUntil(() -> shown("Handling Unit# TR99 not found"));
        next(a);
        assertEquals(a.getString(R.string.missingHAND), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.step3).getVisibility());
    }

    @Test
    public void lpnPickTakesTheWholeLpnToAStagingLocation() {
        ActivityLPNPick a = openTile(OUTBOUND, "lpn_pick");
        enter(a, R.id.pickTxt, "PK0002");
        waitUntil(() -> text(a, R.id.locTxt).equals("A-01-02"));
        assertEquals("SPROCKET", text(a, R.id.itemTxt));
        // The LPN pick takes the whole LPN: the line's pickedQty becomes 4, the LPN's full
        // quantity, with no quantity typed in.
        enter(a, R.id.lpnTxt, "LPN00003");
        settle();
        enter(a, R.id.stalocTxt, "st-01");
        waitUntil(() -> text(a, R.id.stalocTxt).equals("ST-01"));
        click(a, R.id.lyt_next);
        waitUntil(() -> shown("LPN / Sub LPN #LPN00003 put to ST-01 successfully. Any more ?"));

        Map<String, Object> stock = server.find("inventory", "id", "IV3");
        assertEquals("PICKED", stock.get("stage"));
        assertEquals("ST-01", stock.get("binLocName"));
        assertEquals(4L, server.find("pickLines", "id", "PKL2").get("pickedQty"));
    }

    @Test
    public void unpickReturnsThePickedStockToTheLpnInStorage() throws Exception {
        // Unpick needs a saved trolley pick to undo, so the line is first picked onto TR01 through
        // the API.
        pickOntoTrolley();
        ActivityUnPick a = openTile(OUTBOUND, "unpick");
        enter(a, R.id.pickTxt, "PK0001");
        waitUntil(() -> text(a, R.id.srcLocTxt).equals("A-01-01"));
        enter(a, R.id.lpnTxt, "LPN00001");
        waitUntil(() -> text(a, R.id.toLocTxt).equals("A-01-01"));
        next(a);
        waitUntil(() -> shown("Pick Work #PK0001 has been unpick successfully. Any more ?"));

        // The 3 picked units are merged back into the 2 left in storage, giving a single LPN00001
        // row of 5 and a line pickedQty of 0.
        List<Map<String, Object>> stock = server.findAll("inventory", "lpn", "LPN00001");
        assertEquals(1, stock.size());
        assertEquals(5L, stock.get(0).get("quantity"));
        assertEquals("STORAGE", stock.get(0).get("stage"));
        assertEquals(0L, server.find("pickLines", "id", "PKL1").get("pickedQty"));
    }

    /** Loads pick PK0001, chooses the trolley and scans the pick's bin on a trolley pick's third page. */
    static void toLocationStep(Activity a) {
        enter(a, R.id.pickTxt, "PK0001");
        // Page 1 is done once the pick reply has filled in the source location and the customer.
        waitUntil(() -> text(a, R.id.locSrcTxt).equals("A-01-01"));
        assertEquals("ACME", text(a, R.id.cusNameTxt));
        settle(); // Enter and the focus change both look the pick up; the later reply resets page 3
        next(a);
        // Page 2 chooses the trolley through the search screen instead of typing a code.
        choose(a, R.id.handlingIDTxt, "HAND_UNIT", "HU1", "TR01");
        next(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.step3).getVisibility());
        enter(a, R.id.locTxt, "A-01-01");
        settle();
    }

    /** Scans the LPN (typed in lower case) and the item of the pick's line on page 3. */
    static void scanLpnAndItem(Activity a) {
        enter(a, R.id.lpnTxt, "lpn00001");
        waitUntil(() -> text(a, R.id.lpnTxt).equals("LPN00001"));
        enter(a, R.id.itemTxt, "WIDGET");
    }

    /**
     * The seed's line picked onto trolley TR01, then the trolley deposit opened from the trolley
     * pick's menu, with TR01 chosen and pack location PK-01 checked.
     */
    private ActivityTrolleyDeposit trolleyToPackLocation() throws Exception {
        pickOntoTrolley();
        ActivityTrolleyPick pick = openTile(OUTBOUND, "trolley_pick");
        // Item 0 of the toolbar menu starts the trolley deposit screen. start then launches the
        // intent that the pick screen recorded.
        pick.onOptionsItemSelected(((Toolbar) pick.findViewById(R.id.toolbar)).getMenu().getItem(0));
        ActivityTrolleyDeposit a = start(shadowOf(pick).getNextStartedActivity());
        choose(a, R.id.handlingIDTxt, "HAND_UNIT", "HU1", "TR01");
        enter(a, R.id.packlocTxt, "pk-01");
        // Both conditions must hold: the item count arrives from the trolley lookup, and the
        // upper-cased name comes from the pack location lookup.
        waitUntil(() -> text(a, R.id.itmQtyTxt).equals("Number of Items : 1") && text(a, R.id.packlocTxt).equals("PK-01"));
        return a;
    }

    /** The seed's pick line picked onto trolley TR01, as the trolley pick saves it. */
    private void pickOntoTrolley() throws Exception {
        // The trolley pick is saved directly through the app's own API service. The call runs
        // synchronously, and the test fails unless the response is successful.
        VWMSService api = ((ThisApplication) app()).getApiService();
        assertTrue(api.saveTrolleyPick("U1", "HH01", "WH1", "P1", "PKL1", "TR01", "HU1", "A-01-01", "L1", "LPN00001",
                "WIDGET", "I1", "", "ACME", "C1", 3, "LOT-A", "2027-06-30").execute().isSuccessful());
    }

    /** Focuses the field, types the text and presses Enter, as a scan does. */
    static void enter(Activity a, int id, String value) {
        View v = a.findViewById(id);
        // Taking focus first means that a later focus change also fires the field's lookup, as it
        // does on a device.
        v.requestFocus();
        type(a, id, value);
        // Both the key-down and the key-up event are sent, because a listener may act on either
        // one.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Runs the work that the key handlers posted to the main looper before the caller goes on.
        shadowOf(getMainLooper()).idle();
    }

    /** Presses Enter on the empty field and chooses the row from the search list it opens. */
    static void choose(Activity a, int id, String type, String rowId, String rowName) {
        // Enter on an empty field opens the search screen for result, and the intent's srhTyp
        // shows which list it asked for.
        enter(a, id, "");
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(type, search.getStringExtra("srhTyp"));
        // Delivers the row as the search screen would return it, with the srhObjID, srhObjName and
        // srhTyp extras.
        shadowOf(a).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("srhObjID", rowId).putExtra("srhObjName", rowName).putExtra("srhTyp", type));
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether an alert with the message has been shown. */
    static boolean shown(String message) {
        // Every dialog shown so far is searched, not just the latest one, because a progress
        // dialog may have been shown after the alert. String.valueOf turns a missing message into
        // "null", so it never matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        }
        return false;
    }
}
