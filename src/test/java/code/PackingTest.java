package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Packing cartons at a pack location, unpacking them and depositing them at a staging location.
 */
public class PackingTest extends StandInTest {

    @Test
    public void unpackPutsTheCartonsStockBackAtThePackLocation() {
        ActivityUnPack unpack = openTile(OUTBOUND, "unpack");
        type(unpack, R.id.packlocTxt, "pk-01");
        unpack.findViewById(R.id.lpnTxt).requestFocus();
        waitUntil(() -> text(unpack, R.id.packlocTxt).equals("PK-01"));
        type(unpack, R.id.lpnTxt, "sub00002");
        unpack.findViewById(R.id.packlocTxt).requestFocus();
        waitUntil(() -> ((ListView) unpack.findViewById(R.id.available_list)).getCount() == 1);

        next(unpack);
        waitUntil(() -> "PICKED".equals(line("IV7").get("stage")));
        assertEquals("", line("IV7").get("sub"));
        assertEquals("PK-01", line("IV7").get("binLocName"));

        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(more).getMessage().toString().contains("unpacked"));
        more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(unpack, R.id.lpnTxt));
    }

    @Test
    public void depositSendsThePackLocationsCartonsToStaging() {
        signedIn();
        ActivityPackingDeposit deposit = start(new Intent(app(), ActivityPackingDeposit.class));
        type(deposit, R.id.packlocTxt, "PK-01");
        deposit.findViewById(R.id.stalocTxt).requestFocus();
        waitUntil(() -> text(deposit, R.id.itmQtyTxt).equals("Number of Cartons : 1"));
        type(deposit, R.id.stalocTxt, "st-01");
        deposit.findViewById(R.id.packlocTxt).requestFocus();
        waitUntil(() -> text(deposit, R.id.stalocTxt).equals("ST-01"));

        next(deposit);
        waitUntil(() -> "STAGED".equals(line("IV7").get("stage")));
        assertEquals("ST-01", line("IV7").get("binLocName"));
        assertEquals("PICKED", line("IV5").get("stage"));
    }

    private Map<String, Object> line(String id) {
        return server.find("inventory", "id", id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps Next once the screen's double-tap guard has passed. */
    private static void next(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(a, R.id.lyt_next);
    }
}
