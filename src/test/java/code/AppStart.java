/*
 * Starts a local warehouse server, points the app at it, opens the login screen under Robolectric
 * and prints its visible views that have ids above a bound, with their text. When the login
 * property is set, it fills the four sign-in fields, taps sign in, and prints whichever screen
 * that started, if any.
 */
package code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.WarehouseServer;

/**
 * The program's start (README): the app under Robolectric as the manifest declares it,
 * ThisApplication then the launcher ActivityLogin, against the warehouse server's stand-in. It
 * prints what the screen shows; given -Dlogin, -Dpassword, -Dwarehouse and -Dhandheld it signs in
 * and prints the next screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        WarehouseServer server = WarehouseServer.start(0);
        try {
            // Saved with commit, which writes at once, before the login screen is built.
            StandInTest.prefs().edit().putString("serverUrl", server.url()).commit();
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            print(login);
            if (System.getProperty("login") != null) {
                StandInTest.type(login, R.id.email, System.getProperty("login"));
                StandInTest.type(login, R.id.password, System.getProperty("password", ""));
                StandInTest.type(login, R.id.warehouseName, System.getProperty("warehouse", ""));
                StandInTest.type(login, R.id.handheldName, System.getProperty("handheld", ""));
                StandInTest.click(login, R.id.signInBtn);
                StandInTest.settle();
                // Null when the tap started no new screen.
                Intent next = shadowOf(login).getNextStartedActivity();
                System.out.println(next == null ? "still on the login screen" : "signed in");
                if (next != null) print(StandInTest.start(next));
            }
        } finally {
            // In finally so the server stops even when a step above throws.
            server.stop();
        }
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView());
    }

    private static void print(View v) {
        // An invisible view is skipped together with all its children, since this return comes
        // before the walk into them.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids above this bound are printed, by their resource entry name; views are visited
        // depth first.
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(v.getResources().getResourceEntryName(v.getId()) + " " + v.getClass().getSimpleName() + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
