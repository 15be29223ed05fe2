package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the main menu's LPN lookup and log out, against the server's stand-in. */
public class SignInTest extends StandInTest {

    /**
     * Fills all four sign-in fields and taps Sign In; the reply comes later, so each caller waits
     * on its own condition.
     */
    private ActivityLogin signIn(String user, String password, String warehouse) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be typed into.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        type(login, R.id.warehouseName, warehouse);
        type(login, R.id.handheldName, "HH01");
        ((android.widget.CheckBox) login.findViewById(R.id.savePwdCB)).setChecked(true);
        click(login, R.id.signInBtn);
        return login;
    }

    @Test
    public void signsInToTheMainMenuAndKeepsWhoSignedIn() {
        ActivityLogin login = signIn("demo", "demo123", "WH1");
        // The server answers on another thread and the screen only starts when that reply reaches
        // the main looper, so the test polls rather than checking at once.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActivityMainMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The test expects the user "demo" to be stored as ID "U1", along with the warehouse,
        // handheld and password that were typed.
        assertEquals("U1", prefs().getString("userID", ""));
        assertEquals("WH1", prefs().getString("whName", ""));
        assertEquals("HH01", prefs().getString("handheldName", ""));
        assertEquals("demo123", prefs().getString("password", ""));
    }

    @Test
    public void refusesAWrongPasswordAndAnUnknownWarehouse() {
        ActivityLogin login = signIn("demo", "wrong", "WH1");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.invalidLogin), ShadowToast.getTextOfLatestToast());
        // Without the reset, the wrong-password toast would still be the latest one and the next
        // wait would end at once.
        ShadowToast.reset();
        signIn("demo", "demo123", "WH9");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: Invalid Warehouse", ShadowToast.getTextOfLatestToast());
        // This checks only the first sign-in screen: a refused sign-in must not open the main
        // menu.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Builds a fresh main menu for each lookup, so the second lookup in a test starts from an
     * empty list.
     */
    private ActivityMainMenu lookUp(String lpn) {
        signedIn();
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        TextView box = menu.findViewById(R.id.et_search);
        box.setText(lpn);
        // An Enter key-down in the search box starts the lookup; its rows arrive later through the
        // main looper.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return menu;
    }

    @Test
    public void looksUpTheItemsOfAnLpnAndASubLpn() {
        ActivityMainMenu menu = lookUp("LPN00001");
        ListView list = menu.findViewById(R.id.item_list_dtl);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemNameTxt);
        assertTrue(row.getText().toString().startsWith("WIDGET / Lot No. LOT-A"));
        ActivityMainMenu sub = lookUp("SUB00001");
        ListView subList = sub.findViewById(R.id.item_list_dtl);
        waitUntil(() -> subList.getAdapter().getCount() == 1);
        // The quantity text is compared exactly, including its trailing space.
        assertEquals("4 ", ((TextView) subList.getAdapter().getView(0, null, subList).findViewById(R.id.itemQtyTxt)).getText().toString());
    }

    @Test
    public void anUnknownLpnIsNotFound() {
        lookUp("NOPE");
        // The wait also needs a non-empty message, so a latest dialog whose message is still empty
        // does not end it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().length() > 0);
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("LPN / SUB LPN Not Found", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void homeTabListsTheNotificationsAndLogOutForgetsThePassword() {
        // A password is stored first so that the test can show log out removing it.
        prefs().edit().putString("password", "demo123").commit();
        signedIn();
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        // The home tab's fragment is taken as the first one in the fragment manager.
        RecyclerView notes = menu.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> notes.getChildCount() == 1);
        assertEquals("Welcome", ((TextView) notes.getChildAt(0).findViewById(R.id.title)).getText().toString());
        click(menu, R.id.logOutBtn);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog's positive button is what actually logs out; the tap alone only
        // asks.
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the queued work, so the started login screen and the menu's finishing are
        // recorded before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // The login screen is built from the very intent the menu started, so it reads the
        // preferences exactly as log out left them.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
        assertEquals("", ((TextView) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void aRefusedNotificationsReplyAfterTheMenuIsClosedIsIgnored() {
        prefs().edit().putString("userID", "NOBODY").commit();
        synchronized (server) { // the stand-in answers under this lock: its reply comes after the menu is gone
            Robolectric.buildActivity(ActivityMainMenu.class).setup().pause().stop().destroy();
        }
        // There is no event to wait for here, so settle() runs the looper for half a second to
        // deliver the late refusal; no toast then means the destroyed menu ignored it.
        settle();
        assertNull(ShadowToast.getLatestToast());
    }
}
