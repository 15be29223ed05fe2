/*
 * Drives the OUTBOUND load, unload and close screens through scanned fields and checks the effect
 * on the server's inventory and load rows. A test first marks carton rows LOADED on load LD1 with
 * load(), then opens a tile. It then uses toCartons to walk page 1 (load LOAD0001) and page 2
 * (shipment DO0001, staging ST-01) until the carton summary shows. Scans then move the summary and
 * each carton's stage, which is read back through carton(). OutboundFlowTest also uses the static
 * helpers scan, yes, message and toCartons.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import code.model.LoadItem;

/** Loading cartons onto a load, unloading them, and dispatching the load, from the OUTBOUND tiles. */
public class LoadingTest extends StandInTest {

    @Test
    public void loadsAShipmentsStagedCartonsOneByOneAndRefusesAnotherShipments() {
        // Because SUB00011 is already loaded, the summary reads 1 of 3 and the list holds just its
        // WIDGET line of quantity 3.
        load("SUB00011"); // a load with stock on it: its detail lists that stock
        ActivityLoading a = openTile(OUTBOUND, "load");
        toCartons(a, "1 of 3");
        ListView list = a.findViewById(R.id.available_list); // looked up twice, listed once
        assertEquals(1, list.getCount());
        assertEquals("WIDGET", ((LoadItem) list.getItemAtPosition(0)).getItemName());
        assertEquals(3, ((LoadItem) list.getItemAtPosition(0)).getItemQty());

        // The lower-case scan is accepted: SUB00012 becomes LOADED and the count moves to 2 of 3.
        scan(a, R.id.lpnTxt, "sub00012");
        waitUntil(() -> text(a, R.id.loadSummary).contains("2 of 3"));
        assertEquals("LOADED", carton("SUB00012").get("stage"));

        // SUB00013 is refused with Invalid SSCC Number, and its row keeps the STAGED stage.
        scan(a, R.id.lpnTxt, "SUB00013");
        waitUntil(() -> "Invalid SSCC Number".equals(message()));
        assertEquals("STAGED", carton("SUB00013").get("stage"));

        // The third carton brings the count to 3 of 3, and the screen then reports that every
        // carton at ST-01 is loaded.
        scan(a, R.id.lpnTxt, "SUB00014");
        waitUntil(() -> text(a, R.id.loadSummary).contains("3 of 3"));
        assertEquals("All cartons under the staging location ST-01 have been loaded.", message());
    }

    @Test
    public void unloadsACartonBackToStaging() {
        // All three cartons start on LD1, so the summary begins at 3 of 3 and one unload should
        // bring it to 2 of 3.
        load("SUB00011", "SUB00012", "SUB00014");
        ActivityUnLoad a = openTile(OUTBOUND, "unload");
        toCartons(a, "3 of 3");
        assertEquals(3, ((ListView) a.findViewById(R.id.available_list)).getCount());

        // Unloading puts SUB00011 back to STAGED at ST-01, while SUB00012 stays LOADED.
        scan(a, R.id.lpnTxt, "SUB00011");
        waitUntil(() -> text(a, R.id.loadSummary).contains("2 of 3"));
        assertEquals("STAGED", carton("SUB00011").get("stage"));
        assertEquals("ST-01", carton("SUB00011").get("binLocName"));
        assertEquals("LOADED", carton("SUB00012").get("stage"));
    }

    @Test
    public void loadingWaitsForTheShipmentAndStagingLocation() {
        ActivityLoading a = openTile(OUTBOUND, "load");
        beforeConfirmation(a);
        // No carton was preloaded, so the refused scan must leave SUB00011 STAGED.
        assertEquals("STAGED", carton("SUB00011").get("stage"));
    }

    @Test
    public void unloadingWaitsForTheShipmentAndStagingLocation() {
        load("SUB00011");
        ActivityUnLoad a = openTile(OUTBOUND, "unload");
        beforeConfirmation(a);
        // SUB00011 is preloaded, so the refused scan must leave it LOADED.
        assertEquals("LOADED", carton("SUB00011").get("stage"));
    }

    /** Page 2 before the shipment and staging are confirmed: a staging field of spaces is let go, a carton is refused. */
    private static void beforeConfirmation(Activity a) {
        BaseActivity screen = (BaseActivity) a;
        scan(a, R.id.loadTxt, "LOAD0001");
        waitUntil(() -> text(a, R.id.outboundNumTxt).equals("DO0001"));
        next(a);
        a.findViewById(R.id.stalocTxt).requestFocus();
        waitUntil(() -> !screen.underProcess); // the hidden load field is looked up again
        // Three spaces followed by a loss of focus must start no lookup: after idling,
        // underProcess is still false and no progress dialog shows.
        type(a, R.id.stalocTxt, "   ");
        a.findViewById(R.id.stalocTxt).clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.underProcess);
        assertFalse(screen.pDialog.isShowing());

        // A carton scanned before staging is confirmed gets the missingStaging toast, and again no
        // progress dialog is left showing.
        a.findViewById(R.id.lpnTxt).requestFocus();
        waitUntil(() -> !screen.underProcess);
        scan(a, R.id.lpnTxt, "SUB00011");
        assertEquals(a.getString(R.string.missingStaging), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.pDialog.isShowing());
    }

    @Test
    public void dispatchesALoadOnceAndTheConfirmationCanBeAskedAgainAfterACancel() {
        load("SUB00011", "SUB00012", "SUB00014");
        ActivityClose a = openTile(OUTBOUND, "close");
        scan(a, R.id.loadTxt, "LOAD0001");
        // The count is shown with a trailing space, so three cartons read as "3 ".
        waitUntil(() -> text(a, R.id.numLoadCtnTxt).equals("3 "));
        assertEquals("ACME Store 1", text(a, R.id.shipToTxt));

        next(a);
        // Cancelling the first confirmation must not block a second Next; assertNotSame proves
        // that a new dialog was built.
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.cancel();
        next(a);
        assertNotSame(cancelled, ShadowAlertDialog.getLatestAlertDialog());
        yes();
        waitUntil(() -> message().startsWith("Load#LOAD0001 has been closed and dispatched."));
        // The dispatch closes LD1 and ships its loaded cartons, while SUB00013, never loaded,
        // stays STAGED.
        assertEquals("CLOSED", server.find("loads", "id", "LD1").get("status"));
        assertEquals("SHIPPED", carton("SUB00011").get("stage"));
        assertEquals("STAGED", carton("SUB00013").get("stage"));

        // Dispatching the closed load again is refused with a toast that joins the error and
        // load_closed strings with ": ".
        next(a);
        yes();
        waitUntil(() -> (a.getString(R.string.error) + ": " + a.getString(R.string.load_closed)).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Page 1: the load; page 2: the shipment DO0001 and staging location ST-01, until the summary shows. */
    static void toCartons(Activity a, String summary) {
        scan(a, R.id.loadTxt, "LOAD0001");
        waitUntil(() -> text(a, R.id.outboundNumTxt).equals("DO0001"));
        next(a);
        waitUntil(() -> !((BaseActivity) a).underProcess); // the hidden load field is looked up again
        scan(a, R.id.outboundSOTxt, "DO0001");
        a.findViewById(R.id.stalocTxt).requestFocus(); // leaving the shipment field checks it again
        waitUntil(() -> !((BaseActivity) a).underProcess);
        scan(a, R.id.stalocTxt, "ST-01");
        // The summary is matched with contains, for example "1 of 3", so the wait ends once the
        // carton list for DO0001 at ST-01 has loaded.
        waitUntil(() -> text(a, R.id.loadSummary).contains(summary));
    }

    /** The cartons (of DO0001, at ST-01) already on its load LD1. */
    private void load(String... subs) {
        // Each carton row is marked LOADED and tied to LD1, so the screens treat it as already on
        // the load.
        for (String sub : subs) {
            carton(sub).put("stage", "LOADED");
            carton(sub).put("loadID", "LD1");
        }
    }

    /**
     * Finds the inventory row whose sub matches; that value is the carton's SSCC on labels and
     * scans.
     */
    private Map<String, Object> carton(String sub) {
        return server.find("inventory", "sub", sub);
    }

    /** A scan into a field: it takes focus, gets the text and an Enter. */
    static void scan(Activity a, int id, String value) {
        TextView field = a.findViewById(id);
        // Focus moves first, so the field that had it is left and runs its own check before the
        // value arrives.
        field.requestFocus();
        field.setText(value);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Idling runs what the Enter posted to the main looper; server lookups still need the
        // caller's waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        // Clicks the positive button of the newest dialog, then idles so its handler runs before
        // the caller continues.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string while no dialog has been shown, so waitUntil conditions can call
        // it from the start.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
