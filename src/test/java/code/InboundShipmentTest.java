/*
 * Drives the new-shipment screen through its three pages: shipment, order with customer, and order
 * lines, each saved on the server before the next page shows. It also checks the refusals for an
 * unknown customer or item and for an empty date, and that an order or customer picked and then
 * given up can be entered again. The enter and answer helpers here are shared with other tests.
 */
package code;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** INBOUND tile soInfo: a new inbound shipment, its order and the order's lines. */
public class InboundShipmentTest extends StandInTest {

    @Test
    public void createsShipmentOrderAndTwoLines() {
        ActivityInbShp a = openTile(INBOUND, "soInfo");
        type(a, R.id.expRcvDteTxt, "2027-01-15");
        type(a, R.id.expPltTxt, "2");
        type(a, R.id.expCtnTxt, "12");
        next(a);
        answer("Inbound Shipment # SO", DialogInterface.BUTTON_POSITIVE);
        // Page 2 shows only after the shipment dialog is answered.
        assertEquals(View.VISIBLE, a.findViewById(R.id.step2).getVisibility());

        type(a, R.id.cusNameTxt, "GLOBEX");
        enter(a, R.id.cusNameTxt); // Enter on a known customer saves the order, as Next does
        answer("Inbound Order # PO", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.step3).getVisibility());

        type(a, R.id.itemTxt, "sprocket");
        enter(a, R.id.itemTxt);
        // The item typed in lower case is looked up on Enter; the wait ends when the screen holds
        // its id, and the saved line carries the name in upper case.
        waitUntil(() -> "I3".equals(a.itemID));
        type(a, R.id.itemQtyTxt, "30");
        next(a);
        // The positive button keeps the screen on page 3 for another line; the negative one after
        // WIDGET closes it.
        answer("Item # SPROCKET created", DialogInterface.BUTTON_POSITIVE);
        type(a, R.id.itemTxt, "WIDGET");
        type(a, R.id.itemQtyTxt, "5");
        next(a);
        answer("Item # WIDGET created", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        Map<String, Object> shp = server.find("inbShps", "name", a.inbShp);
        assertEquals("2027-01-15", shp.get("expdte"));
        // The server returns whole numbers as Long.
        assertEquals(12L, shp.get("numCas"));
        Map<String, Object> ord = server.find("inbOrds", "inbShpID", shp.get("id"));
        assertEquals(a.inbOrd, ord.get("name"));
        assertEquals("C2", ord.get("buyerID"));
        List<Map<String, Object>> lines = server.findAll("poLines", "poID", ord.get("id"));
        assertEquals(2, lines.size());
        assertEquals("SPROCKET", lines.get(0).get("productName"));
        assertEquals(30L, lines.get(0).get("expQty"));
        // The second line reuses an item the server already knew, by its id.
        assertEquals("I1", lines.get(1).get("productID"));

        // the receive screens' open-shipment search finds it
        ActivityDoneRcv rcv = openTile(INBOUND, "doneRcv");
        // Enter on the empty field starts the search screen for a result; the test starts it by
        // hand from the recorded intent.
        enter(rcv, R.id.inboundSO);
        SearchActivity search = start(shadowOf(rcv).getNextStartedActivityForResult().intent);
        ((EditText) search.findViewById(R.id.et_search)).setText(a.inbShp);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.search_list);
        // Exactly one row must match the new shipment's name.
        waitUntil(() -> found.getChildCount() == 1);
        assertEquals(a.inbShp, ((TextView) found.getChildAt(0).findViewById(R.id.srhObjName)).getText().toString());
    }

    @Test
    public void unknownCustomerAndItemGetTheScreensMessages() {
        ActivityInbShp a = shipmentSaved();
        type(a, R.id.cusNameTxt, "NOBODY");
        next(a);
        waitUntil(() -> a.getString(R.string.invalid_cus).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.step2).getVisibility());
        // The refused customer left no order behind on the server.
        assertNull(server.find("inbOrds", "buyerName", "NOBODY"));

        type(a, R.id.cusNameTxt, "ACME");
        next(a);
        answer("Inbound Order #", DialogInterface.BUTTON_POSITIVE);
        type(a, R.id.itemTxt, "NOPE");
        enter(a, R.id.itemTxt);
        answer("Invalid Item#", 0);
        assertEquals("", a.itemID);
        // An invalid item clears both the held id and the typed text.
        assertEquals("", ((TextView) a.findViewById(R.id.itemTxt)).getText().toString());
    }

    @Test
    public void anOrderOrCustomerGivenUpOnPageTwoCanBeEnteredAgain() {
        ActivityInbShp a = shipmentSaved();

        // giving up a picked order clears the form, shipment included: a typed order is refused
        PickingTest.choose(a, R.id.inboundPO, "INBORD_OPEN", "O1", "PO0001");
        // A key press on a field filled from a pick asks whether to drop the pick.
        a.findViewById(R.id.inboundPO).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        answer("Any editing will invalidate the PO", DialogInterface.BUTTON_POSITIVE);
        type(a, R.id.inboundPO, "PO7");
        enter(a, R.id.inboundPO);
        // The shipment was dropped with the order, so a typed order is refused with the
        // missing-shipment message.
        assertEquals(a.getString(R.string.missingINS), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no progress dialog stays up

        // giving up a picked customer lets a typed one be looked up
        PickingTest.choose(a, R.id.cusNameTxt, "CUSTOMER", "C1", "ACME");
        a.findViewById(R.id.cusNameTxt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        answer("Any editing will invalidate the customer", DialogInterface.BUTTON_POSITIVE);
        type(a, R.id.cusNameTxt, "GLOBEX");
        enter(a, R.id.cusNameTxt);
        answer("Inbound Order # PO7 created.", 0);
    }

    @Test
    public void emptyExpectedDateIsRefusedBeforeAnyCall() {
        ActivityInbShp a = openTile(INBOUND, "soInfo");
        // The shipment count before Next, so the end can prove no row was added.
        int shipments = server.table("inbShps").size();
        next(a);
        settle();
        assertEquals(a.getString(R.string.missingExpRcvDte), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.step1).getVisibility());
        assertEquals(shipments, server.table("inbShps").size());
    }

    /** The new-shipment screen with a shipment saved by Next on page 1, on page 2. */
    private ActivityInbShp shipmentSaved() {
        ActivityInbShp a = openTile(INBOUND, "soInfo");
        type(a, R.id.expRcvDteTxt, "2027-01-15");
        next(a);
        answer("Inbound Shipment # SO", DialogInterface.BUTTON_POSITIVE);
        return a;
    }

    /**
     * Sends only the key-down event of Enter, with no key-up.
     */
    static void enter(Activity a, int id) {
        a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for the dialog whose message starts so, then taps its button (0: none). */
    static void answer(String message, int button) {
        // Polls until the latest alert dialog is showing and its message starts with the given
        // text; an older dialog with another message does not end the wait.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith(message);
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        // With 0 the dialog is only waited for and left as it is.
        if (button != 0) {
            d.getButton(button).performClick();
            // Idling the main looper runs the work the click posted before the test goes on.
            shadowOf(getMainLooper()).idle();
        }
    }
}
