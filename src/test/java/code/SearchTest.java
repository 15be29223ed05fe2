/*
 * Robolectric tests start SearchActivity directly with the warehouse, user and handheld extras a
 * calling screen passes, and check what it lists and returns for several search types. search
 * types a keyword and fires the IME search action, while rows waits for the result list and reads
 * one text field from each row shown.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shared picker, started with the extras the screens give it, against the stand-in. */
public class SearchTest extends StandInTest {

    /** What a screen puts in the intent, as ActivityLPNReceive and ActivityPartInventoryMove do. */
    private static SearchActivity open(String srhTyp, String... extras) {
        Intent i = new Intent(app(), SearchActivity.class);
        i.putExtra("whName", "WH1");
        i.putExtra("whID", "");
        i.putExtra("userID", "U1");
        i.putExtra("handheldID", "HH01");
        i.putExtra("srhTyp", srhTyp);
        // The extras arrive as name and value pairs, so an odd count would read past the end of
        // the array.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(i);
    }

    private static void search(SearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
        ((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The names the result list shows, once it has some. */
    private static List<String> rows(SearchActivity a, int field) {
        RecyclerView list = a.findViewById(R.id.search_list);
        // Only row views that have been laid out are read, so the wait needs both adapter items
        // and child views.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(field)).getText().toString());
        }
        return names;
    }

    @Test
    public void keywordListsOpenShipmentsAndTappedRowComesBack() {
        // SO0009 is closed, so the open-shipment search must leave it out even though it matches
        // "so0".
        Map<String, Object> closed = new HashMap<>();
        closed.put("name", "SO0009");
        closed.put("status", "CLOSED");
        server.insert("inbShps", closed);
        SearchActivity a = open(SearchActivity.INBSHP_OPEN);
        search(a, "so0");
        assertEquals(List.of("SO0001"), rows(a, R.id.srhObjName));

        ((RecyclerView) a.findViewById(R.id.search_list)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("S1", result.getStringExtra("srhObjID"));
        assertEquals("SO0001", result.getStringExtra("srhObjName"));
        assertEquals("INBSHP_OPEN", result.getStringExtra("srhTyp"));
    }

    @Test
    public void noMatchShowsNoResult() {
        SearchActivity a = open(SearchActivity.STOLOC);
        // PK-01 matches no storage location, so the list stays empty and a no-result toast is
        // shown.
        search(a, "PK-01");
        waitUntil(() -> a.getString(R.string.no_result_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.search_list)).getAdapter().getItemCount());
    }

    @Test
    public void invLpnAndInvLpn2ListStoredLpns() {
        for (String srhTyp : new String[] {SearchActivity.INV_LPN, SearchActivity.INV_LPN2}) {
            SearchActivity a = open(srhTyp);
            search(a, "lpn");
            assertEquals(List.of("LPN00001", "LPN00002", "LPN00003"), rows(a, R.id.srhObjName));
        }
    }

    @Test
    public void orderItemsAndPackedCartonsListOnOpen() {
        // The order's items are listed as soon as the screen opens, with no keyword typed.
        assertEquals(List.of("WIDGET", "GADGET"),
                rows(open(SearchActivity.ITEM_ORDER, "inbShpName", "SO0001", "inbOrdName", "PO0001"), R.id.srhObjName));

        for (String item : new String[] {"I1", "I2"}) {
            // Each copy of IV1 is moved into packed carton CTN01 at PK-01 with a different item,
            // so the carton totals 2 items.
            Map<String, Object> line = new HashMap<>(server.find("inventory", "id", "IV1"));
            line.put("lpn", "");
            line.put("sub", "CTN01");
            line.put("itemID", item);
            line.put("stage", "PACKED");
            line.put("binLocName", "PK-01");
            server.insert("inventory", line);
        }
        SearchActivity a = open(SearchActivity.PACKCTN, "packlocName", "PK-01");
        assertEquals(List.of("Total Item: 1", "Total Item: 2"), rows(a, R.id.srhObjRmk));
        assertEquals(List.of("SUB00002", "CTN01"), rows(a, R.id.srhObjName)); // the seed's carton, then this one
    }
}
