package code;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import code.data.DataGenerator;
import code.model.VWMSCategory;
import server.WarehouseServer;

/**
 * Base of the tests that talk to the warehouse server's stand-in: starts it on a free port and
 * points the app's "serverUrl" setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    public static final int INBOUND = 1, INVENTORY = 2, OUTBOUND = 3;

    protected WarehouseServer server;

    @Before
    public void startServer() throws Exception {
        server = WarehouseServer.start(0);
        prefs().edit().putString("serverUrl", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("VWMS", Context.MODE_PRIVATE);
    }

    /** What a sign-in of the seed's user on handheld HH01 at WH1 leaves in the preferences. */
    protected static void signedIn() {
        prefs().edit().putString("userID", "U1").putString("handheldID", "HH01")
                .putString("handheldName", "HH01").putString("whName", "WH1").commit();
    }

    /** Runs the main looper until the condition holds (replies arrive on it), at most 10 s. */
    protected static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for replies that change nothing a test can wait on. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Signs in, taps the tile of a job tab on the main menu and starts the screen it opens. */
    protected <T extends Activity> T openTile(int tab, String tileId) {
        signedIn();
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        ((ViewPager) menu.findViewById(R.id.view_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        List<VWMSCategory> tiles = tab == INBOUND ? DataGenerator.getInboundCategory(menu)
                : tab == INVENTORY ? DataGenerator.getInventoryCategory(menu) : DataGenerator.getOutboundCategory(menu);
        int position = -1;
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i).id.equals(tileId)) position = i;
        }
        // the pager's adapter tags each tab's fragment with the pager's id and the tab's position
        Fragment fragment = menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame passes: the scrolled-to row is laid out
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("tile " + tileId + " started nothing", next);
        return start(next);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps Next once the screen's lookups are answered and its double-tap guard (2.5 s) has passed. */
    protected static void next(Activity a) {
        waitUntil(() -> !((BaseActivity) a).underProcess); // a lookup still running makes Next do nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(a, R.id.lyt_next);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types into a field and leaves it, which runs the screen's check of it. */
    protected static void fill(Activity a, int id, String value) {
        TextView field = a.findViewById(id);
        field.requestFocus();
        field.setText(value);
        field.clearFocus();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
