/*
 * Robolectric tests cover receiving onto an LPN and mass receiving of sub-LPN cartons against the
 * server that StandInTest runs. They check the inventory and order-line rows the server stores,
 * along with the labels the paired printer receives. open selects the paired printer through the
 * BT_Address preference and waits for it to connect, while toOrder, toLpn and toItem walk the
 * steps of the receive screen. labels reads printer output until it holds the expected number of
 * labels.
 */
package code;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import code.model.HoldCode;
import server.WarehouseServer;

/**
 * Receiving onto an LPN and mass receiving sub-LPNs (INBOUND tiles lpnReceive and
 * massSubLPNReceive), with their labels.
 */
public class ReceivingTest extends StandInTest {

    @Test
    public void receivesAnOrderLineOntoANewLpnAndPrintsItsLabel() {
        ActivityLPNReceive a = open("lpnReceive");
        toItem(a, "LPN100");
        type(a, R.id.lotNoTxt, "LOT-9");
        type(a, R.id.rcvQtyTxt, "5");
        next(a);
        // The received row is joined into one string so that name, quantity, lot, status and stage
        // are checked in a single assertion.
        alert("5 x Item#WIDGET are staged");

        Map<String, Object> stock = server.find("inventory", "lpn", "LPN100");
        assertEquals("WIDGET 5 LOT-9 A IDENTIFIED", stock.get("itemName") + " " + stock.get("quantity") + " "
                + stock.get("lotNo") + " " + stock.get("status") + " " + stock.get("stage"));
        // The 5 received units are counted as identified on the order line.
        assertEquals(5L, WarehouseServer.num(server.find("poLines", "id", "PL1"), "idnQty"));

        click(a, R.id.printLabel);
        assertTrue(labels(1).contains("LPN: LPN100\r\n"));
    }

    @Test
    public void anExistingLpnIsOfferedToAddTo() {
        ActivityLPNReceive a = openTile(INBOUND, "lpnReceive");
        toLpn(a, "LPN00004");
        alert("LPN Existed, are you sure add to this LPN ?");
        LabelPrinter.confirm();
        assertEquals("Step 2 of 3", text(a, R.id.tv_steps));
        assertEquals("LPN00004", a.lpn);
    }

    @Test
    public void aQuantityOverTheExpectedOneOrNotANumberIsRefused() {
        ActivityLPNReceive a = openTile(INBOUND, "lpnReceive");
        toItem(a, "LPN101");
        // The line expects 20 ("0 / 20"), so 21 is refused at once. The non-number "five" then
        // gets a server error coded WMS099, and no LPN101 row is created.
        type(a, R.id.rcvQtyTxt, "21");
        next(a);
        alert("Over Receiving Item is not allowed");

        type(a, R.id.rcvQtyTxt, "five");
        next(a);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("WMS099"));
        assertTrue(server.findAll("inventory", "lpn", "LPN101").isEmpty());
    }

    @Test
    public void massReceivesThreeCartonsOfFourAndPrintsTheirLabels() {
        ActivityMassSubLPNReceive a = open("massSubLPNReceive");
        fill(a, R.id.inboundPO, "PO0001"); // no shipment yet: refused, and no progress dialog stays up
        assertEquals(a.getString(R.string.missingINS), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        toOrder(a);
        next(a);
        fill(a, R.id.itemTxt, "WIDGET");
        waitUntil(() -> text(a, R.id.expQtyTxt).equals("0 / 20"));
        next(a);
        // Three cartons of 4 units each means 12 units spread over three new sub-LPNs.
        type(a, R.id.unitPerCaseTxt, "4");
        type(a, R.id.subQtyTxt, "3");
        next(a);
        waitUntil(() -> a.findViewById(R.id.printLabel).isEnabled());

        List<Map<String, Object>> cartons = server.findAll("inventory", "inbShpID", "S1");
        // Only rows with a sub are the new cartons; the shipment's other rows are dropped from the
        // list.
        cartons.removeIf(row -> WarehouseServer.str(row, "sub").isEmpty());
        assertEquals(3, cartons.size());
        for (Map<String, Object> carton : cartons) {
            assertEquals(4L, WarehouseServer.num(carton, "quantity"));
            assertTrue(a.subCSV.contains(WarehouseServer.str(carton, "sub")));
        }

        click(a, R.id.printLabel);
        long start = System.nanoTime();
        LabelPrinter.confirm(); // the labels go out 1.5 s apart while the screen stays free
        assertTrue(System.nanoTime() - start < 1_500_000_000L);
        // Advances the looper clock by 4.5 s, three times the 1.5 s gap, so that all three labels
        // are sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4500));
        String labels = labels(3);
        for (Map<String, Object> carton : cartons) {
            assertTrue(labels.contains("SUB LPN: " + carton.get("sub") + "\r\n"));
        }
    }

    @Test
    public void resetAllTextPutsTheStatusBackOnAvailable() {
        ActivityMassSubLPNReceive a = openTile(INBOUND, "massSubLPNReceive");
        Spinner status = a.findViewById(R.id.statusSpinner);
        waitUntil(() -> status.getAdapter() != null);
        // Moves the status away from the first entry, so the reset can be seen returning it to A.
        status.setSelection(1);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_clearAllTxt, 0);
        LabelPrinter.confirm();
        assertEquals("A", ((HoldCode) status.getSelectedItem()).getName());
    }

    /** Opens the tile's screen with the paired printer chosen before, once it shows connected. */
    private <T extends Activity> T open(String tile) {
        LabelPrinter.pair();
        // Stores the paired printer's address as the chosen printer, which lets the screen connect
        // on open.
        prefs().edit().putString("BT_Address", LabelPrinter.ADDRESS).commit();
        T a = openTile(INBOUND, tile);
        waitUntil(() -> LabelPrinter.connected(a));
        return a;
    }

    /** Step 1's shipment, which brings its order and client. */
    private static void toOrder(Activity a) {
        fill(a, R.id.inboundSO, "SO0001");
        waitUntil(() -> text(a, R.id.inboundPO).equals("PO0001"));
    }

    private static void toLpn(ActivityLPNReceive a, String lpn) {
        toOrder(a);
        fill(a, R.id.lpnTxt, lpn);
    }

    /** Through steps 1 and 2 with a new LPN and the order's WIDGET line, to step 3. */
    private static void toItem(ActivityLPNReceive a, String lpn) {
        toLpn(a, lpn);
        // printLabel turning enabled shows that the LPN has been accepted on step 2.
        waitUntil(() -> a.findViewById(R.id.printLabel).isEnabled());
        next(a);
        fill(a, R.id.itemTxt, "WIDGET");
        waitUntil(() -> text(a, R.id.expQtyTxt).equals("0 / 20"));
        next(a);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the screen's alert with that message (not the progress dialog of the call). */
    private static void alert(String message) {
        // Matching on the message prefix allows for alerts that append more text after the
        // quantity or the question.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(message));
    }

    /** What the printer has received once it holds that many labels. */
    private static String labels(int count) {
        String got = "";
        while (got.split("PRINT\r\n", -1).length <= count) got += LabelPrinter.label();
        return got;
    }
}
