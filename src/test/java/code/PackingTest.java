/*
 * Tests packing, unpacking and staging deposit on the OUTBOUND screens at pack location PK-01,
 * whose rows IV5 (WIDGET, 10), IV6 (GADGET, 4) and IV7 (packed in carton SUB00002) are read
 * through line(). openPackLocation scans PK-01 and moves on to the stock list; add ticks a row and
 * adds it to the carton; save advances the looper, taps a button and confirms. Results are checked
 * on the server's inventory and cartons rows, on the latest dialog message, and on pDialog, which
 * a refused request must leave hidden. OutboundFlowTest also uses the static add, menu and save
 * helpers.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Packing cartons at a pack location (OUTBOUND tile pack), unpacking them (tile unpack) and
 * depositing them at a staging location (the packing screen's Deposit menu item).
 */
public class PackingTest extends StandInTest {

    @Test
    public void packTwoItemsIntoACartonWithWeightsAndPrintItsLabel() {
        LabelPrinter.choose();
        ActivityPacking pack = openPackLocation();
        waitUntil(() -> LabelPrinter.connected(pack));

        click(pack, R.id.newCtnBtn);
        add(pack, 0, "3"); // WIDGET, 3 of 10
        add(pack, 1, null); // GADGET, all 4
        type(pack, R.id.gwTxt, "5.5");
        type(pack, R.id.nwTxt, "5");
        type(pack, R.id.lengthTxt, "40");
        type(pack, R.id.widthTxt, "30");
        type(pack, R.id.heightTxt, "20");
        save(pack, R.id.saveCtnBtn);

        // The saved carton's sub is written onto its rows, so a non-empty sub on IV6 shows that
        // the save reached the server.
        waitUntil(() -> !"".equals(line("IV6").get("sub")));
        String sub = (String) line("IV6").get("sub");
        // Two rows share the sub: the 3 WIDGET split from IV5, which keeps the other 7, and the
        // whole GADGET row IV6.
        List<Map<String, Object>> carton = server.findAll("inventory", "sub", sub);
        assertEquals(2, carton.size());
        assertEquals(3L, carton.get(1).get("quantity"));
        assertEquals("PACKED", carton.get(1).get("stage"));
        assertEquals(7L, line("IV5").get("quantity"));
        assertEquals("5.5", server.find("cartons", "name", sub).get("gw").toString());

        // The exact text the printer received, compared whole: SSCC, shipment, customer, carton
        // number 2, one line per item, then the PRINT line that LabelPrinter.label waits for.
        assertEquals("LABEL 1001\r\nSSCC: " + sub + "\r\nOUTBOUND SHIPMENT: DO0001\r\nCUSTOMER: ACME\r\nCARTON: 2\r\n"
                + "ITEMS: \r\nWIDGET Qty: 3\r\nGADGET Qty: 4\r\n\r\n\r\nPRINT\r\n", LabelPrinter.label());

        // the next carton, its boxes left empty, takes no weights or size from this one
        click(pack, R.id.newCtnBtn);
        add(pack, 0, null); // the 7 WIDGET left
        save(pack, R.id.saveCtnBtn);
        waitUntil(() -> !"".equals(line("IV5").get("sub")));
        Map<String, Object> next = server.find("cartons", "name", line("IV5").get("sub"));
        // Empty weight and size boxes reach the cartons row as zero, read back as "0" for gw and
        // "0.0" for l.
        assertEquals("0", next.get("gw").toString());
        assertEquals("0.0", next.get("l").toString());
    }

    @Test
    public void reopenACartonEditItThenDeleteIt() {
        ActivityPacking pack = openPackLocation();
        reopen(pack);
        // Reopening SUB00002 fills the gross weight box from the carton, here 2.5.
        assertEquals("2.5", text(pack, R.id.gwTxt));
        add(pack, 1, "1"); // GADGET 1 more
        save(pack, R.id.editCtnBtn);
        waitUntil(() -> ShadowToast.showedToast(pack.getString(R.string.carton_save_success)));
        // After one more GADGET the carton holds two rows, and IV6 falls from 4 to 3.
        assertEquals(2, server.findAll("inventory", "sub", "SUB00002").size());
        assertEquals(3L, line("IV6").get("quantity"));

        reopen(pack);
        pack.ro = null; // as a reply without a body leaves it
        save(pack, R.id.delCtnBtn);
        waitUntil(() -> server.findAll("inventory", "sub", "SUB00002").isEmpty());
        // Deleting the carton returns its stock to PICKED at PK-01: 10 WIDGET, 3 GADGET left plus
        // the 1 added, and 2 more, 16 in all.
        long picked = 0;
        for (Map<String, Object> row : server.findAll("inventory", "binLocName", "PK-01")) {
            if ("PICKED".equals(row.get("stage"))) picked += (Long) row.get("quantity");
        }
        assertEquals(10 + 4 + 2, picked);
    }

    @Test
    public void anEditOrDeleteThatCannotGoThroughLeavesNoProgressDialog() {
        ActivityPacking pack = openPackLocation();
        reopen(pack);
        // A lone dot as gross weight makes the edit fail with a message, and pDialog must be
        // hidden afterwards.
        type(pack, R.id.gwTxt, ".");
        save(pack, R.id.editCtnBtn);
        assertEquals("Failure during the process", message());
        assertFalse(pack.pDialog.isShowing());

        type(pack, R.id.gwTxt, "2.5");
        ListView packed = pack.findViewById(R.id.packed_list);
        // The first packed row is removed and the removal confirmed; the edit is then refused with
        // the pick_item_required toast.
        packed.getChildAt(0).findViewById(R.id.delItemBtn).performClick();
        LabelPrinter.confirm();
        save(pack, R.id.editCtnBtn);
        assertTrue(ShadowToast.showedToast(pack.getString(R.string.pick_item_required)));
        assertFalse(pack.pDialog.isShowing());

        line("IV7").put("stage", "STAGED"); // deposited meanwhile by another handheld
        save(pack, R.id.delCtnBtn);
        // The server refuses the delete, and the failure dialog must still leave pDialog hidden.
        waitUntil(() -> "Fail to delete carton".equals(message()));
        assertFalse(pack.pDialog.isShowing());
    }

    @Test
    public void moreThanTheAvailableQuantityIsRefused() {
        ActivityPacking pack = openPackLocation();
        click(pack, R.id.newCtnBtn);
        // 11 is more than IV5's 10, so the add is refused at once and the packed list stays empty.
        add(pack, 0, "11");
        assertEquals("Pack Quantity exceed Item Quantity", message());
        assertEquals(0, ((ListView) pack.findViewById(R.id.packed_list)).getCount());

        // stock taken meanwhile by another handheld: the server refuses the carton
        type(pack, R.id.packQtyTxt, "5");
        click(pack, R.id.addItmBtn);
        // IV5 drops to 2, below the 5 already added, so the save fails and IV5 is given no sub.
        line("IV5").put("quantity", 2L);
        save(pack, R.id.saveCtnBtn);
        waitUntil(() -> "Inventory Not Enough.".equals(message()));
        assertFalse(pack.pDialog.isShowing());
        assertEquals("", line("IV5").get("sub"));
    }

    @Test
    public void unpackPutsTheCartonsStockBackAtThePackLocation() {
        ActivityUnPack unpack = openTile(OUTBOUND, "unpack");
        // The text is typed without an Enter: moving focus to lpnTxt checks pk-01 and rewrites it
        // as PK-01, and moving back loads the carton's single stock row.
        type(unpack, R.id.packlocTxt, "pk-01");
        unpack.findViewById(R.id.lpnTxt).requestFocus();
        waitUntil(() -> text(unpack, R.id.packlocTxt).equals("PK-01"));
        type(unpack, R.id.lpnTxt, "sub00002");
        unpack.findViewById(R.id.packlocTxt).requestFocus();
        waitUntil(() -> ((ListView) unpack.findViewById(R.id.available_list)).getCount() == 1);
        assertEquals("ACME", text(unpack, R.id.cusTxt));

        next(unpack);
        waitUntil(() -> "PICKED".equals(line("IV7").get("stage")));
        assertEquals("", line("IV7").get("sub"));
        assertEquals("PK-01", line("IV7").get("binLocName"));

        // The success message is confirmed, after which the carton field is cleared for the next
        // scan.
        waitUntil(() -> message().contains("unpacked"));
        LabelPrinter.confirm();
        assertEquals("", text(unpack, R.id.lpnTxt));
    }

    @Test
    public void unpackTakesThePackLocationChosenInTheSearch() {
        ActivityUnPack unpack = openTile(OUTBOUND, "unpack");
        PickingTest.choose(unpack, R.id.packlocTxt, "PACKLOC", "L4", "PK-01");
        waitUntil(() -> unpack.findViewById(R.id.lpnTxt).hasFocus()); // the location checked
        assertEquals("PK-01", text(unpack, R.id.packlocTxt));
    }

    @Test
    public void depositSendsThePackLocationsCartonsToStaging() {
        ActivityPacking pack = openTile(OUTBOUND, "pack");
        menu(pack, "Deposit");
        ActivityPackingDeposit deposit = start(shadowOf(pack).getNextStartedActivity());
        scan(deposit, R.id.packlocTxt, "PK-01");
        waitUntil(() -> text(deposit, R.id.itmQtyTxt).equals("Number of Cartons : 1"));
        scan(deposit, R.id.stalocTxt, "st-01");
        waitUntil(() -> text(deposit, R.id.stalocTxt).equals("ST-01"));

        next(deposit);
        // IV7, the packed row, moves to ST-01 as STAGED, while the unpacked IV5 stays PICKED.
        waitUntil(() -> "STAGED".equals(line("IV7").get("stage")));
        assertEquals("ST-01", line("IV7").get("binLocName"));
        assertEquals("PICKED", line("IV5").get("stage"));
    }

    /** The pack tile, pack location PK-01 scanned, on to its stock list. */
    private ActivityPacking openPackLocation() {
        ActivityPacking pack = openTile(OUTBOUND, "pack");
        scan(pack, R.id.packlocTxt, "PK-01");
        waitUntil(() -> text(pack, R.id.packLocSummary).contains("GADGET"));
        next(pack);
        return pack;
    }

    /** Types into a field and presses Enter, as a scanner does. */
    private static void scan(Activity a, int id, String text) {
        // Unlike LoadingTest.scan, this neither takes focus nor idles the main looper; callers
        // wait afterwards.
        TextView field = a.findViewById(id);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Ticks a row of the stock list, sets the quantity (null: the row's) and adds it to the carton. */
    static void add(ActivityPacking pack, int row, String qty) {
        ListView list = pack.findViewById(R.id.available_list);
        // Idling first lets the list lay out its rows, because getChildAt returns only child views
        // that have already been created.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(R.id.itemCB).performClick();
        if (qty != null) type(pack, R.id.packQtyTxt, qty);
        click(pack, R.id.addItmBtn);
    }

    /** Re-Open, the seed's carton SUB00002 chosen in the carton search. */
    private static void reopen(ActivityPacking pack) {
        menu(pack, "Re-Open");
        // Re-Open must ask for a PACKCTN search, and the result handed back is what that search
        // returns with SUB00002 chosen.
        Intent search = shadowOf(pack).getNextStartedActivityForResult().intent;
        assertEquals("PACKCTN", search.getStringExtra("srhTyp"));
        shadowOf(pack).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("srhTyp", "PACKCTN")
                .putExtra("srhObjID", "SUB00002").putExtra("srhObjName", "SUB00002"));
        waitUntil(() -> ((ListView) pack.findViewById(R.id.packed_list)).getCount() > 0);
    }

    static void menu(Activity pack, String title) {
        Menu menu = ((Toolbar) pack.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Calls onOptionsItemSelected directly for each item whose title matches, so an
            // unknown title does nothing.
            if (menu.getItem(i).getTitle().toString().equals(title)) pack.onOptionsItemSelected(menu.getItem(i));
        }
    }

    /** Taps a save, edit or delete button and answers YES. */
    static void save(ActivityPacking pack, int button) {
        // Runs main-looper work due within the next three seconds before the tap, then answers the
        // confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(pack, button);
        LabelPrinter.confirm();
    }

    private Map<String, Object> line(String id) {
        return server.find("inventory", "id", id);
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string while no dialog has been shown yet.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
