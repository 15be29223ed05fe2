/*
 * Robolectric tests cover putaway of an identified LPN and the closing of a shipment's receiving
 * against the server that StandInTest runs. The enter and answer helpers come from
 * InboundShipmentTest, where enter presses Enter on a field and answer replies to the named alert.
 * scanIdentifiedLpn brings the putaway screen to the point where a location is chosen, location
 * enters one, and the tests then check the screen's stolocID field and the server's inventory
 * rows.
 */
package code;

import static android.os.Looper.getMainLooper;
import static code.InboundShipmentTest.answer;
import static code.InboundShipmentTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** INBOUND tiles putaway and doneRcv: put a received LPN away, close a shipment's receiving. */
public class PutawayTest extends StandInTest {

    @Test
    public void putsAnLpnAwayAtALocationChosenFromItsStockList() {
        // The stock list for the LPN's item should hold one row, which is later tapped to choose
        // its location.
        ActivityPutaway a = scanIdentifiedLpn();
        click(a, R.id.listInvBtn);
        ListView list = a.findViewById(R.id.inv_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        next(a);

        // An unknown location raises an alert. After that alert is answered, Next is still refused
        // because no valid location is set.
        location(a, "Z-99");
        answer("Location Z-99 not found in the system.", 0);
        next(a);
        assertEquals(a.getString(R.string.missingValidStoloc), ShadowToast.getTextOfLatestToast());

        // B-02-01 resolves to location id L3. Tapping the list row afterwards must replace it with
        // that row's L1.
        location(a, "B-02-01");
        waitUntil(() -> "L3".equals(a.stolocID));
        // changing one's mind: the tapped row's location is the one the LPN goes to
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("A-01-01", ((TextView) list.getChildAt(0).findViewById(R.id.locTxt)).getText().toString());
        list.getChildAt(0).performClick();
        waitUntil(() -> "L1".equals(a.stolocID));
        next(a);
        answer("LPN / Sub LPN #LPN00004 put to A-01-01 successfully", DialogInterface.BUTTON_NEGATIVE);

        Map<String, Object> stock = server.find("inventory", "lpn", "LPN00004");
        assertEquals("STORAGE", stock.get("stage"));
        assertEquals("L1", stock.get("binLocID"));
        assertEquals("A-01-01", stock.get("binLocName"));
    }

    @Test
    public void putsAnLpnAwayAtTheDirectedLocation() {
        ActivityPutaway a = scanIdentifiedLpn();
        // Directed putaway fills in the suggested location and disables the undirected button.
        click(a, R.id.directedBtn);
        waitUntil(() -> "B-02-01".equals(text(a, R.id.sugstolocTxt)));
        assertFalse(a.findViewById(R.id.unDirectedBtn).isEnabled());
        next(a);
        location(a, text(a, R.id.sugstolocTxt));
        waitUntil(() -> "L3".equals(a.stolocID));
        next(a);
        // The positive answer starts another putaway, which is why the LPN field is empty
        // afterwards.
        answer("LPN / Sub LPN #LPN00004 put to B-02-01", DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text(a, R.id.lpnTxt));

        Map<String, Object> stock = server.find("inventory", "lpn", "LPN00004");
        assertEquals("STORAGE", stock.get("stage"));
        assertEquals("B-02-01", stock.get("binLocName"));
        // no longer identified: a second putaway of it is refused
        type(a, R.id.lpnTxt, "LPN00004");
        a.findViewById(R.id.lpnTxt).clearFocus();
        answer("LPN / Sub LPN# LPN00004 not available for putaway.", 0);
    }

    @Test
    public void closesAReceivingOnceAndASecondCloseGetsTheServersError() {
        Map<String, Object> rcv = server.insert("receivings", Map.of("name", "RCV0001", "inbShpID", "S1",
                "inbShpName", "SO0001", "isClosed", "N", "totItem", 6L));
        Map<String, Object> line = server.find("poLines", "id", "PL1");
        line.put("idnQty", 6L);
        ActivityDoneRcv a = openTile(INBOUND, "doneRcv");
        shipment(a, "so0001");
        waitUntil(() -> "RCV0001".equals(text(a, R.id.rcvTxt)));
        assertEquals("6", text(a, R.id.rcvQtyTxt));

        // an SO the server doesn't know typed over it: Next closes nothing of the one before
        shipment(a, "SO0999");
        waitUntil(() -> a.getString(R.string.invalidLogin).equals(ShadowToast.getTextOfLatestToast()));
        next(a);
        settle();
        assertEquals("N", server.find("receivings", "name", "RCV0001").get("isClosed"));
        // Clears the earlier toast so that the later wait cannot be satisfied by a stale message.
        ShadowToast.reset();
        shipment(a, "so0001");
        waitUntil(() -> "RCV0001".equals(text(a, R.id.rcvTxt)));

        // Closing moves the identified 6 into received: rcvQty becomes 6 and idnQty becomes 0, and
        // the receiving is marked closed.
        next(a);
        answer("Any more inbound shipment to be completed ?", 0);
        rcv = server.find("receivings", "name", "RCV0001");
        assertEquals("Y", rcv.get("isClosed"));
        assertEquals(6L, line.get("rcvQty"));
        assertEquals(0L, line.get("idnQty"));

        // A second close after the dialog is dismissed must fail on the server, and it leaves
        // rcvQty at 6 instead of adding it again.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        next(a);
        waitUntil(() -> a.getString(R.string.invalidLogin).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6L, line.get("rcvQty"));
    }

    @Test
    public void aLocationCheckThatCannotReachTheServerLeavesNoLocationAccepted() {
        ActivityPutaway a = scanIdentifiedLpn();
        next(a);
        location(a, "B-02-01");
        waitUntil(() -> "L3".equals(a.stolocID));
        // Stopping the server makes the next location lookup fail with an IO Exception.
        server.stop();
        // another location typed and left: its check cannot reach the server
        a.findViewById(R.id.stolocTxt).requestFocus();
        type(a, R.id.stolocTxt, "A-01-01");
        a.findViewById(R.id.stolocTxt).clearFocus();
        answer("IO Exception", 0);
        // The failed check must also drop the earlier valid L3, so Next is refused.
        next(a);
        assertEquals(a.getString(R.string.missingValidStoloc), ShadowToast.getTextOfLatestToast());
    }

    private static void shipment(ActivityDoneRcv a, String so) {
        // Focus is taken first so that the screen sees the change in the field as a user's entry.
        a.findViewById(R.id.inboundSO).requestFocus();
        type(a, R.id.inboundSO, so);
        enter(a, R.id.inboundSO);
    }

    /** Opens the putaway screen and scans the seed's identified LPN (its lookup runs as focus leaves). */
    private ActivityPutaway scanIdentifiedLpn() {
        ActivityPutaway a = openTile(INBOUND, "putaway");
        // The LPN is typed in lower case, and its lookup fills in the shipment, client, item and
        // quantity once focus leaves the field.
        type(a, R.id.lpnTxt, "lpn00004");
        a.findViewById(R.id.lpnTxt).clearFocus();
        waitUntil(() -> "SO0001".equals(text(a, R.id.inboundSO)));
        assertEquals("ACME", text(a, R.id.clientTxt));
        assertEquals("WIDGET", text(a, R.id.itemTxt));
        assertEquals("6", text(a, R.id.rcvQtyTxt));
        return a;
    }

    private static void location(ActivityPutaway a, String name) {
        // Location entry follows the same steps as a scan: focus, text, then Enter.
        a.findViewById(R.id.stolocTxt).requestFocus();
        type(a, R.id.stolocTxt, name);
        enter(a, R.id.stolocTxt);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
