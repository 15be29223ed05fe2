/*
 * Sets the status bar colour and light icons, and converts dp to pixels.
 */
package code.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import code.R;

/**
 * Screen helpers: system bar colours and unit conversion.
 */
public class Tools {

    public static void setSystemBarColor(Activity act) {
        setSystemBarColor(act, R.color.app_main_color);
    }

    public static void setSystemBarColor(Activity act, @ColorRes int color) {
        act.getWindow().setStatusBarColor(ContextCompat.getColor(act, color));
    }

    public static void setSystemBarLight(Activity act) {
        View view = act.getWindow().getDecorView();
        // ORs the light flag into the current flags, so flags already set stay on.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int dpToPx(Context c, int dp) {
        // Rounds to whole pixels, so 16 dp at a density of 2 gives 32.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics()));
    }
}
