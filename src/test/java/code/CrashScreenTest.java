/*
 * Checks that the running application installs its crash handler as the thread default, and that
 * the error screen shows the error text and the date it was started with, plus the app version,
 * each unchanged.
 */
package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import code.data.GlobalVariable;
import code.data.MyUncaughtExceptionHandler;

/**
 * The error screen after an uncaught exception.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

    @Test
    public void theStartedAppIsTheDefaultUncaughtExceptionHandler() {
        // assertSame: the very object getInstance returns must be the default handler, not merely
        // an equal one.
        assertSame(MyUncaughtExceptionHandler.getInstance(RuntimeEnvironment.getApplication()),
                Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void errorScreenShowsTheErrorItsDateAndTheAppVersion() {
        // the extras MyUncaughtExceptionHandler puts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UncaughtExceptionActivity.class)
                .putExtra("error", "======== Crash Log ========\njava.lang.IllegalStateException: boom\n")
                .putExtra("date", "2024-05-01_10:20:30.456");
        // setup runs the screen's lifecycle through to resumed, so its views already hold the
        // extras' text when read.
        UncaughtExceptionActivity screen = Robolectric.buildActivity(UncaughtExceptionActivity.class, intent).setup().get();

        assertEquals("======== Crash Log ========\njava.lang.IllegalStateException: boom\n", text(screen, R.id.errorTxt));
        assertEquals("2024-05-01_10:20:30.456", text(screen, R.id.dateTxt));
        assertEquals(GlobalVariable.VERSION, text(screen, R.id.versionTxt));
    }

    private static String text(UncaughtExceptionActivity screen, int id) {
        // Fails with a cast error if the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
