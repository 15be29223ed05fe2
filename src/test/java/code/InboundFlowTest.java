/*
 * Runs one shipment through four screens in turn, each opened from its tile, with each later
 * screen keyed by the shipment and order names the first screen made. The end checks the server's
 * records: the order line's received quantity and the receiving marked closed.
 */
package code;

import static code.InboundShipmentTest.answer;
import static code.InboundShipmentTest.enter;
import static code.ReceivingTest.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/**
 * The inbound jobs joined up: a shipment made on the new-shipment screen is received onto an LPN,
 * put away, shows in the inventory display, and its receiving is closed.
 */
public class InboundFlowTest extends StandInTest {

    @Test
    public void aNewShipmentIsReceivedPutAwayShownAndClosed() {
        ActivityInbShp shp = openTile(INBOUND, "soInfo");
        type(shp, R.id.expRcvDteTxt, "2027-01-15");
        next(shp);
        // The positive button moves on to the next page; on the item message the negative button
        // ends adding lines.
        answer("Inbound Shipment # SO", DialogInterface.BUTTON_POSITIVE);
        type(shp, R.id.cusNameTxt, "GLOBEX");
        next(shp);
        answer("Inbound Order # PO", DialogInterface.BUTTON_POSITIVE);
        type(shp, R.id.itemTxt, "GADGET");
        type(shp, R.id.itemQtyTxt, "5");
        next(shp);
        answer("Item # GADGET created", DialogInterface.BUTTON_NEGATIVE);

        ActivityLPNReceive rcv = openTile(INBOUND, "lpnReceive");
        // The shipment name comes from the first screen, which got it from the server; the order
        // field is then filled by this screen itself.
        fill(rcv, R.id.inboundSO, shp.inbShp);
        waitUntil(() -> text(rcv, R.id.inboundPO).equals(shp.inbOrd));
        fill(rcv, R.id.lpnTxt, "LPN200");
        // The print-label button turning enabled is the sign the LPN was accepted.
        waitUntil(() -> rcv.findViewById(R.id.printLabel).isEnabled());
        next(rcv);
        fill(rcv, R.id.itemTxt, "GADGET");
        // Shown as received / expected: none of the 5 received yet.
        waitUntil(() -> text(rcv, R.id.expQtyTxt).equals("0 / 5"));
        next(rcv);
        type(rcv, R.id.rcvQtyTxt, "5");
        next(rcv);
        // Button 0 only waits for the message and taps nothing.
        answer("All item has been received for this inbound shipment", 0);

        ActivityPutaway put = openTile(INBOUND, "putaway");
        // Typed in lower case; leaving the field starts the lookup, which must still find LPN200
        // and its shipment.
        type(put, R.id.lpnTxt, "lpn200");
        put.findViewById(R.id.lpnTxt).clearFocus();
        waitUntil(() -> shp.inbShp.equals(text(put, R.id.inboundSO)));
        assertEquals("GLOBEX GADGET 5", text(put, R.id.clientTxt) + " " + text(put, R.id.itemTxt) + " " + text(put, R.id.rcvQtyTxt));
        next(put);
        put.findViewById(R.id.stolocTxt).requestFocus();
        type(put, R.id.stolocTxt, "B-02-01");
        enter(put, R.id.stolocTxt);
        // L3 is the id the server holds for location B-02-01.
        waitUntil(() -> "L3".equals(put.stolocID));
        next(put);
        answer("LPN / Sub LPN #LPN200 put to B-02-01", DialogInterface.BUTTON_NEGATIVE);

        ActivityInventoryDisplay inv = openTile(INVENTORY, "inventoryDisplay");
        ListView list = inv.findViewById(R.id.inv_list);
        type(inv, R.id.locTxt, "B-02-01");
        click(inv, R.id.srhBtn);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("GADGET 5", ((TextView) row.findViewById(R.id.itemTxt)).getText() + " "
                + ((TextView) row.findViewById(R.id.itemQtyTxt)).getText().toString().trim());

        ActivityDoneRcv done = openTile(INBOUND, "doneRcv");
        type(done, R.id.inboundSO, shp.inbShp);
        enter(done, R.id.inboundSO);
        waitUntil(() -> text(done, R.id.rcvQtyTxt).equals("5"));
        next(done);
        answer("Any more inbound shipment to be completed ?", 0);
        Map<String, Object> ord = server.find("inbOrds", "name", shp.inbOrd);
        // Whole numbers come back from the server as Long, hence 5L.
        assertEquals(5L, server.find("poLines", "poID", ord.get("id")).get("rcvQty"));
        assertEquals("Y", server.find("receivings", "inbShpName", shp.inbShp).get("isClosed"));
    }
}
