/*
 * Drives each INVENTORY screen the way a scanner user would and checks both what the screens show
 * and the server's inventory rows afterwards. Rows are compared as one string of location, item
 * and quantity per row, so order and count are checked at once. Besides the moves that succeed, it
 * checks refusals: quantities over the stock, unknown or unavailable LPNs and locations, and
 * fields changed after they were checked, which must not leave the old value counted as checked.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import code.data.ResponseObject;
import code.data.ThisApplication;
import code.model.ViewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The INVENTORY tab's display, hold list, full move, part move and sub-LPN to LPN against the stand-in. */
public class InventoryTest extends StandInTest {

    /** Focuses a field, types into it and presses Enter, as a scanner does. */
    private static void scan(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        // Focus comes first so the field is the focused one when Enter is pressed, as with a real
        // scan.
        v.requestFocus();
        v.setText(text);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String text(Activity a, int id) {
        // Trimmed, so any padding the screens put around values does not matter.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so it reads the
            // adapter's data, not what the list has drawn.
            View row = list.getAdapter().getView(i, null, list);
            b.append(((TextView) row.findViewById(R.id.locTxt)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.itemTxt)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.itemQtyTxt)).getText().toString().trim()).append(';');
        }
        return b.toString();
    }

    /**
     * The inventory row with this id as the server holds it now.
     */
    private Map<String, Object> stock(String id) {
        return server.find("inventory", "id", id);
    }

    private static String latestAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message of the latest alert made, which may already be dismissed; null when no alert
        // has been made yet.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void displayListsALocationsStockAndNarrowsByItem() {
        ActivityInventoryDisplay a = openTile(INVENTORY, "inventoryDisplay");
        ListView list = a.findViewById(R.id.inv_list);
        scan(a, R.id.locTxt, "A-01-02");
        click(a, R.id.srhBtn);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Two rows at A-01-02, in the order the server returns them.
        assertEquals("A-01-02 GADGET 8;A-01-02 SPROCKET 4;", rows(list));

        type(a, R.id.itemTxt, "GADGET");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame passes: the rows are laid out
        a.findViewById(R.id.srhBtn).performClick();
        // a touch while the search runs lays the rows out again, from the list view's own count
        list.onTouchModeChanged(true);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // After narrowing by item only the GADGET row remains.
        assertEquals("A-01-02 GADGET 8;", rows(list));
    }

    @Test
    public void stockDialogListsASearchsRows() throws Exception {
        ActivityInventoryDisplay a = openTile(INVENTORY, "inventoryDisplay");
        // Calls the search directly through the app's API service, synchronously with execute, and
        // hands the reply to the dialog.
        ResponseObject ro = ((ThisApplication) app()).getApiService()
                .searchInvSum("U1", "HH01", "HH01", "WH1", "A-01-02", "A-01-02", "", "").execute().body();
        new ViewDialog().showDialog(a, ro);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's list shows the same two rows the display screen shows for this location.
        assertEquals("A-01-02 GADGET 8;A-01-02 SPROCKET 4;", rows(dialog.findViewById(R.id.search_list)));
    }

    @Test
    public void holdListShowsOnlyHeldStock() {
        ActivityInventoryHold a = openTile(INVENTORY, "inventoryHold");
        ListView list = a.findViewById(R.id.inv_list);
        // No location is typed before the search.
        click(a, R.id.srhBtn);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("A-01-02 GADGET 8;", rows(list));
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.statusTxt);
        // H is the held status on the row.
        assertEquals("H", status.getText().toString());
    }

    @Test
    public void holdListChecksASecondLocationAfterTheFirstIsDropped() {
        ActivityInventoryHold a = openTile(INVENTORY, "inventoryHold");
        scan(a, R.id.locTxt, "A-01-01");
        // underProcess going false marks the location check as finished.
        waitUntil(() -> !a.underProcess);
        // a key on the checked location asks to drop it; YES lets the next one be checked
        a.findViewById(R.id.locTxt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scan(a, R.id.locTxt, "Z-99");
        waitUntil(() -> !a.underProcess);
        // The second location was checked and refused, which shows dropping the first let a new
        // one be checked.
        assertEquals("Location Z-99 not found in the system.", latestAlert());
    }

    @Test
    public void fullMovePutsTheLpnAtTheNewLocation() {
        ActivityFullInventoryMove a = openTile(INVENTORY, "fullInvMov");
        // Typed in lower case; the screen still finds the LPN and fills its location, client and
        // quantity.
        scan(a, R.id.lpnTxt, "lpn00003");
        waitUntil(() -> text(a, R.id.fmstolocTxt).equals("A-01-02"));
        assertEquals("GLOBEX", text(a, R.id.clientTxt));
        assertEquals("4", text(a, R.id.rcvQtyTxt));
        next(a);
        settle();

        // The target location is picked from the search rather than typed.
        PickingTest.choose(a, R.id.tostolocTxt, "STOLOC", "L3", "B-02-01");
        next(a);
        // Waits on the server's row, so the move is confirmed in stored data, not only on screen.
        waitUntil(() -> "B-02-01".equals(stock("IV3").get("binLocName")));
        assertEquals("L3", stock("IV3").get("binLocID"));
        // The cleared LPN field shows the screen reset for the next move.
        waitUntil(() -> text(a, R.id.lpnTxt).isEmpty());

        // after a location chosen from the search, the next one typed is checked and moved to
        scan(a, R.id.lpnTxt, "LPN00001");
        waitUntil(() -> text(a, R.id.fmstolocTxt).equals("A-01-01"));
        next(a);
        // A location typed in lower case is checked and accepted.
        scan(a, R.id.tostolocTxt, "b-02-01");
        waitUntil(() -> !a.underProcess);
        next(a);
        waitUntil(() -> "B-02-01".equals(stock("IV1").get("binLocName")));
        waitUntil(() -> text(a, R.id.lpnTxt).isEmpty());

        // the next move's location is checked afresh, even when Next is tapped without leaving its field
        scan(a, R.id.lpnTxt, "LPN00003");
        waitUntil(() -> text(a, R.id.fmstolocTxt).equals("B-02-01"));
        next(a);
        type(a, R.id.tostolocTxt, "Z-99");
        next(a);
        // Z-99 is unknown, so Next is refused with the missing-location toast.
        assertEquals(a.getString(R.string.missingStoloc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullMoveRefusesAnLpnNotInStorageAndAnUnknownLocation() {
        ActivityFullInventoryMove a = openTile(INVENTORY, "fullInvMov");
        scan(a, R.id.lpnTxt, "LPN00004");
        waitUntil(() -> latestAlert() != null && latestAlert().contains("not available"));

        // Next before the lookup's reply stays on step 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        scan(a, R.id.lpnTxt, "LPN00001");
        // Tapped at once, before the lookup's reply, so step 1 refuses it with the missing-LPN
        // toast.
        a.findViewById(R.id.lyt_next).performClick();
        assertEquals(a.getString(R.string.missingLPN), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(a, R.id.fmstolocTxt).equals("A-01-01"));
        next(a);
        settle();
        scan(a, R.id.tostolocTxt, "Z-99");
        waitUntil(() -> !a.underProcess);
        assertEquals("Location Z-99 not found in the system.", latestAlert());
        next(a);
        assertEquals(a.getString(R.string.missingStoloc), ShadowToast.getTextOfLatestToast());
        // Both refusals left IV1 where it was.
        assertEquals("A-01-01", stock("IV1").get("binLocName"));
    }

    /** Step 1 of a part move: the source LPN's lines, the first one ticked, the quantity typed. */
    private ActivityPartInventoryMove partMoveFrom(String lpn, String qty) {
        ActivityPartInventoryMove a = openTile(INVENTORY, "partInvMov");
        ListView list = a.findViewById(R.id.available_list);
        scan(a, R.id.lpnTxt, lpn);
        a.findViewById(R.id.moveQtyTxt).requestFocus(); // leaving the field looks the LPN up
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Ticks the first line's check box, on a row built fresh from the adapter as rows does.
        list.getAdapter().getView(0, null, list).findViewById(R.id.itemCB).performClick();
        type(a, R.id.moveQtyTxt, qty);
        next(a);
        return a;
    }

    @Test
    public void partMoveOfTwoOfFiveLeavesThreeAndMakesTwoOnTheTargetLpn() {
        ActivityPartInventoryMove a = partMoveFrom("LPN00001", "2");
        // The source line holds 5; 2 of them are moved.
        assertEquals("5", text(a, R.id.existQtyTxt));
        scan(a, R.id.toLPNTxt, "LPN00002");
        // The target's location fills in once its lookup is done.
        waitUntil(() -> text(a, R.id.toTxt).equals("A-01-02"));
        settle();
        next(a);
        // The target gains a second inventory row for the moved part.
        waitUntil(() -> server.findAll("inventory", "lpn", "LPN00002").size() == 2);

        assertEquals(3L, stock("IV1").get("quantity"));
        // The row at index 1 is the new one, with the source's item, the moved quantity and the
        // target's location.
        Map<String, Object> moved = server.findAll("inventory", "lpn", "LPN00002").get(1);
        assertEquals("I1", moved.get("itemID"));
        assertEquals(2L, moved.get("quantity"));
        assertEquals("A-01-02", moved.get("binLocName"));
    }

    @Test
    public void partMoveRefusesAQuantityOverTheStockAndTargetsNotInStorage() {
        // 6 is over the 5 in stock, so Next is refused and the screen stays on step 1.
        ActivityPartInventoryMove a = partMoveFrom("LPN00001", "6");
        assertEquals(a.getString(R.string.invalidQty), ShadowToast.getTextOfLatestToast());

        // 5 equals the stock and passes.
        type(a, R.id.moveQtyTxt, "5");
        next(a);
        scan(a, R.id.toLPNTxt, "LPN09999");
        // An LPN the server does not know.
        waitUntil(() -> a.getString(R.string.invalidLPN).equals(latestAlert()));
        // an LPN not in storage is refused, and the next one typed is checked afresh
        scan(a, R.id.toLPNTxt, "LPN00004");
        waitUntil(() -> "To LPN / Sub LPN# LPN00004 not available for moving.".equals(latestAlert()));
        scan(a, R.id.toLPNTxt, "LPN00002");
        waitUntil(() -> text(a, R.id.toTxt).equals("A-01-02"));
        settle(); // the target's detail reply, which follows, sets the same LPN and location again
        // a checked target changed to an unknown LPN is no longer the checked one
        fill(a, R.id.toLPNTxt, "LPN09999");
        waitUntil(() -> a.getString(R.string.invalidLPN).equals(latestAlert()));
        next(a);
        waitUntil(() -> !a.underProcess);
        // No row was made for the unknown target, and the source still holds all 5.
        assertTrue(server.findAll("inventory", "lpn", "LPN09999").isEmpty());
        assertEquals(5L, stock("IV1").get("quantity"));
    }

    @Test
    public void partMoveRefusesASourceLpnChangedToAnUnknownOne() {
        // 6 is refused, so the screen is still on step 1, where the source can be changed.
        ActivityPartInventoryMove a = partMoveFrom("LPN00001", "6");
        a.findViewById(R.id.lpnTxt).requestFocus();
        type(a, R.id.lpnTxt, "LPN09999");
        // Moving focus away starts the lookup of the changed source.
        a.findViewById(R.id.moveQtyTxt).requestFocus();
        waitUntil(() -> a.getString(R.string.invalidLPN).equals(latestAlert()));
        type(a, R.id.moveQtyTxt, "5");
        next(a);
        // The lookup failed, so the source no longer counts as checked and Next is refused.
        assertEquals(a.getString(R.string.missingSrcLPN), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subToLpnPutsTheSubLpnsStockOntoTheLpn() {
        ActivitySubToLpn a = openTile(INVENTORY, "subToLpn");
        // Enter on the empty field picks the sub-LPN from the search
        PickingTest.choose(a, R.id.lpnTxt, "INV_LPN", "SUB00001", "SUB00001");
        assertEquals("SUB00001", text(a, R.id.lpnTxt));
        // Scanning it runs the lookup that fills in the sub-LPN's location.
        scan(a, R.id.lpnTxt, "SUB00001");
        waitUntil(() -> text(a, R.id.fmstolocTxt).equals("A-01-02"));
        next(a);
        settle();

        scan(a, R.id.toLpnTxt, "LPN00001");
        waitUntil(() -> text(a, R.id.tostolocTxt).equals("A-01-01"));
        next(a);
        // IV3, the sub-LPN's stock, now belongs to LPN00001 and takes its location.
        waitUntil(() -> "LPN00001".equals(stock("IV3").get("lpn")));
        assertEquals("A-01-01", stock("IV3").get("binLocName"));
        // The double space is as the screen writes the message.
        waitUntil(() -> "Sub LPN #SUB00001 put to  LPN00001 successfully. Any more ?".equals(latestAlert()));
    }

    /** Step 1 of a sub-LPN to LPN: SUB00001 looked up. */
    private ActivitySubToLpn subLpnLookedUp() {
        ActivitySubToLpn a = openTile(INVENTORY, "subToLpn");
        scan(a, R.id.lpnTxt, "SUB00001");
        waitUntil(() -> text(a, R.id.fmstolocTxt).equals("A-01-02"));
        return a;
    }

    @Test
    public void subToLpnRefusesASubLpnChangedToAnUnknownOne() {
        ActivitySubToLpn a = subLpnLookedUp();
        // The sub-LPN field is changed after it was checked.
        fill(a, R.id.lpnTxt, "SUB09999");
        waitUntil(() -> "LPN not found".equals(latestAlert()));
        next(a);
        settle();
        scan(a, R.id.toLpnTxt, "LPN00001");
        waitUntil(() -> text(a, R.id.tostolocTxt).equals("A-01-01"));
        next(a);
        // Next is refused with the missing-LPN toast, and no progress dialog is left showing.
        assertEquals(a.getString(R.string.missingLPN), ShadowToast.getTextOfLatestToast());
        assertFalse(a.pDialog.isShowing());
    }

    @Test
    public void subToLpnRefusesATargetChangedToAnUnknownLpn() {
        ActivitySubToLpn a = subLpnLookedUp();
        next(a);
        settle();
        scan(a, R.id.toLpnTxt, "LPN00001");
        waitUntil(() -> text(a, R.id.tostolocTxt).equals("A-01-01"));
        // The target is changed to an unknown LPN after the first one was checked.
        scan(a, R.id.toLpnTxt, "LPN09999");
        waitUntil(() -> a.getString(R.string.invalidLPN).equals(latestAlert()));
        next(a);
        // The missing-target toast, with no progress dialog left up.
        assertEquals(a.getString(R.string.missingToLPN), ShadowToast.getTextOfLatestToast());
        assertFalse(a.pDialog.isShowing());
    }
}
