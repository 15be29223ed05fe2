/*
 * Checks the first screens without any server. One test shows that a missing password stops
 * sign-in before any request is sent. The other walks through the main menu's tabs: for each job
 * tab it counts the tiles, reads the first tile's title and taps one tile. That tap must start the
 * screen named in the table, or nothing when that class is not in the build. Both tests drive real
 * activities and run the main looper by hand after each tap.
 */
package code;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import code.fragment.FragmentTabsInbound;
import code.fragment.FragmentTabsInventory;
import code.fragment.FragmentTabsOutbound;

/**
 * The start without a server: the sign-in screen's field checks and the main menu's tabs and tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void signInWithAnEmptyFieldShowsItsErrorAndSendsNothing() {
        // The email, warehouse and handheld fields are filled and the password is left empty, so
        // only the password check can fail.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("user1");
        ((EditText) login.findViewById(R.id.warehouseName)).setText("WH1");
        ((EditText) login.findViewById(R.id.handheldName)).setText("RF1");

        login.findViewById(R.id.signInBtn).performClick();
        shadowOf(getMainLooper()).idle();

        // The expected toast is built from the app's own strings as "<error>: <missing password>",
        // so the test follows any change of wording.
        assertEquals(login.getString(R.string.error) + ": " + login.getString(R.string.missingPwd),
                ShadowToast.getTextOfLatestToast());
        // No dialog at all means no request was started.
        assertNull("no request (its progress dialog) was started", ShadowDialog.getLatestDialog());
        assertTrue(login.findViewById(R.id.signInBtn).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mainMenuShowsFourTabsAndEachJobTabsTilesOpenTheirScreens() {
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        TabLayout tabs = menu.findViewById(R.id.tab_layout);
        // The menu has four tabs: HOME at index 0 and the three job tabs at 1 to 3, matching the
        // first column of the table.
        assertEquals(4, tabs.getTabCount());
        assertEquals("HOME", tabs.getTabAt(0).getText());

        // tab, its fragment, its tile count, its first tile's title, one tile and the screen it opens
        Object[][] jobTabs = {
                {1, FragmentTabsInbound.class, 5, R.array.inbound_id, "soInfo", "code.ActivityInbShp"},
                {2, FragmentTabsInventory.class, 7, R.array.inventory_id, "inventoryDisplay", "code.ActivityInventoryDisplay"},
                {3, FragmentTabsOutbound.class, 9, R.array.outbound_id, "trolley_pick", "code.ActivityTrolleyPick"},
        };
        String[] names = {"INBOUND", "INVENTORY", "OUTBOUND"};
        String[] firstTitles = {"Inbound Shipment", "Inventory Display", "Trolley Pick"};
        for (int i = 0; i < jobTabs.length; i++) {
            Object[] t = jobTabs[i];
            // The table holds boxed values, so this cast unboxes the stored Integer to get the tab
            // index.
            TabLayout.Tab tab = tabs.getTabAt((int) t[0]);
            assertEquals(names[i], tab.getText());
            tab.select();
            // Selecting a tab only queues its fragment's creation; idling lets the fragment and
            // its grid be built before the grid is searched for.
            shadowOf(getMainLooper()).idle();

            RecyclerView tiles = tileGrid(menu, (Class<?>) t[1]);
            // The expected count is a boxed Integer, so the int item count is boxed too and
            // compared with equals; for example, inbound must show 5 tiles.
            assertEquals(t[2], tiles.getAdapter().getItemCount());
            assertEquals(firstTitles[i], ((TextView) tiles.getChildAt(0).findViewById(R.id.title)).getText().toString());

            // The tile's position is its ID's index in the tab's string array, for example
            // "soInfo" in R.array.inbound_id; an ID that is not found gives -1 and no view holder.
            int position = Arrays.asList(menu.getResources().getStringArray((int) t[3])).indexOf(t[4]);
            tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
            shadowOf(getMainLooper()).idle();
            // The tap records the started intent on the menu, and the intent is taken from there
            // rather than actually opening the screen.
            Intent started = shadowOf(menu).getNextStartedActivity();
            // a screen still left out of the build can't be started: the click handler swallows that
            assertEquals(t[4] + " tile", classExists((String) t[5]) ? t[5] : null,
                    started == null ? null : started.getComponent().getClassName());
        }
        // The latest toast is checked only once, after all three tabs, so any tile that showed a
        // toast on any tab fails the test.
        assertNull("no tile fell through to 'under review'", ShadowToast.getLatestToast());
    }

    /**
     * Searches the attached fragments by class and returns the grid of the first match, so the tab
     * being checked must already be shown.
     */
    private static RecyclerView tileGrid(ActivityMainMenu menu, Class<?> fragmentClass) {
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError(fragmentClass.getSimpleName() + " not shown");
    }

    /**
     * Class.forName also initialises the class when it is found; a missing class gives false, and
     * any other error still fails the test.
     */
    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
