/*
 * Follows one picked stock row from a trolley pick through trolley deposit, packing with a printed
 * label, packing deposit, loading and dispatch, reusing the screen helpers of LoadingTest,
 * PackingTest and PickingTest. The row map found by pickID P1 is kept in carton and read again at
 * each step, as its stage goes PACKED, STAGED, LOADED and SHIPPED. The printer is chosen before
 * the pack screen opens, because the test waits for that screen to show it connected.
 */
package code;

import static code.LoadingTest.message;
import static code.LoadingTest.scan;
import static code.LoadingTest.toCartons;
import static code.LoadingTest.yes;
import static code.PackingTest.add;
import static code.PackingTest.menu;
import static code.PackingTest.save;
import static code.PickingTest.choose;
import static code.PickingTest.enter;
import static code.PickingTest.scanLpnAndItem;
import static code.PickingTest.shown;
import static code.PickingTest.text;
import static code.PickingTest.toLocationStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;

/**
 * The outbound jobs joined up: a pick line picked onto a trolley and deposited at a pack location is
 * packed into a carton (its label printed), the carton deposited to staging, loaded and dispatched.
 */
public class OutboundFlowTest extends StandInTest {

    @Test
    public void aPickedLineIsPackedStagedLoadedAndDispatched() {
        server.table("inventory").removeIf(r -> !"IV1".equals(r.get("id"))); // only the stock pick PK0001 takes
        ActivityTrolleyPick pick = openTile(OUTBOUND, "trolley_pick");
        toLocationStep(pick);
        scanLpnAndItem(pick);
        settle();
        next(pick);
        waitUntil(() -> shown("All item under the wave has been picked."));
        Map<String, Object> carton = server.find("inventory", "pickID", "P1"); // the picked stock, followed to the end
        menu(pick, "Deposit");
        ActivityTrolleyDeposit trolley = start(shadowOf(pick).getNextStartedActivity());
        choose(trolley, R.id.handlingIDTxt, "HAND_UNIT", "HU1", "TR01");
        // The lower-case pk-01 is entered; the wait below checks that the field was rewritten as
        // PK-01 and that the trolley holds one item.
        enter(trolley, R.id.packlocTxt, "pk-01");
        waitUntil(() -> text(trolley, R.id.itmQtyTxt).equals("Number of Items : 1") && text(trolley, R.id.packlocTxt).equals("PK-01"));
        next(trolley);
        waitUntil(() -> shown("Trolley #TR01 put to PK-01 successfully. Any more ?"));

        // The printer is paired and chosen before the pack tile opens, so the pack screen can
        // connect to it.
        LabelPrinter.choose();
        ActivityPacking pack = openTile(OUTBOUND, "pack");
        scan(pack, R.id.packlocTxt, "pk-01");
        waitUntil(() -> text(pack, R.id.packLocSummary).contains("WIDGET"));
        next(pack);
        waitUntil(() -> LabelPrinter.connected(pack));
        click(pack, R.id.newCtnBtn);
        // A null quantity packs the row's whole quantity, which is the 3 units checked below.
        add(pack, 0, null);
        save(pack, R.id.saveCtnBtn);
        waitUntil(() -> "PACKED".equals(carton.get("stage")));
        // The carton's SSCC is read only after packing, once the row's sub has been filled, and
        // both the label check and the load scan use it.
        String sub = (String) carton.get("sub");
        assertEquals(3L, carton.get("quantity"));
        String label = LabelPrinter.label();
        assertTrue(label, label.contains("SSCC: " + sub + "\r\nOUTBOUND SHIPMENT: DO0001\r\nCUSTOMER: ACME\r\n")
                && label.contains("ITEMS: \r\nWIDGET Qty: 3\r\n"));

        menu(pack, "Deposit");
        ActivityPackingDeposit staging = start(shadowOf(pack).getNextStartedActivity());
        scan(staging, R.id.packlocTxt, "PK-01");
        waitUntil(() -> text(staging, R.id.itmQtyTxt).equals("Number of Cartons : 1"));
        scan(staging, R.id.stalocTxt, "st-01");
        waitUntil(() -> text(staging, R.id.stalocTxt).equals("ST-01"));
        next(staging);
        waitUntil(() -> "STAGED".equals(carton.get("stage")));

        ActivityLoading load = openTile(OUTBOUND, "load");
        // No carton is on the load yet, so the summary reads 0 of 1 before this carton is scanned.
        toCartons(load, "0 of 1");
        scan(load, R.id.lpnTxt, sub);
        waitUntil(() -> "All cartons under the staging location ST-01 have been loaded.".equals(message()));
        assertEquals("LOADED", carton.get("stage"));

        ActivityClose close = openTile(OUTBOUND, "close");
        scan(close, R.id.loadTxt, "LOAD0001");
        // "1 " with its trailing space is the single carton now on LD1.
        waitUntil(() -> text(close, R.id.numLoadCtnTxt).equals("1 "));
        next(close);
        yes();
        waitUntil(() -> message().startsWith("Load#LOAD0001 has been closed and dispatched."));
        assertEquals("CLOSED", server.find("loads", "id", "LD1").get("status"));
        assertEquals("SHIPPED", carton.get("stage"));
    }
}
