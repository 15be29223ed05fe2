/*
 * Static one-line wrappers that pass each call unchanged to the matching method on a platform
 * activity or a Material Components view. Callers elsewhere reach these view and activity APIs
 * through this one class. It holds no state, and nothing can create an instance of it. Each getter
 * returns the view's current value and each setter applies its argument at once, with no version
 * check and no fallback path.
 */
package code;

import android.animation.StateListAnimator;
import android.graphics.drawable.Drawable;
import android.view.ViewOutlineProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ApiCompatHelper {

    /**
     * The private constructor leaves the static methods as the only way to use the class.
     */
    private ApiCompatHelper() {}

    public static float getElevation(FloatingActionButton floatingActionButton){
        return floatingActionButton.getElevation();
    }

    /**
     * Loads the drawable through the activity's own resources and theme. Any lookup failure comes
     * straight from the platform call.
     */
    public static Drawable getDrawable(ActivityMainMenu activity, int id){
        return activity.getDrawable(id);
    }

    public static ViewOutlineProvider getOutlineProvider(AppBarLayout appBarLayout) {
        return appBarLayout.getOutlineProvider();
    }

    /**
     * The result is a plain Object, so the caller must cast it to the class it asked for, as
     * initBLU in StepBTActivity does with the Bluetooth manager.
     */
    public static Object getSystemService(StepBTActivity activity, Class serviceClass){
        return activity.getSystemService(serviceClass);
    }

    public static void setKeyboardNavigationCluster(AppBarLayout appBarLayout, final boolean isCluster){
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setClipToOutline(MaterialCardView materialCardView, final boolean clipToOutline){
        materialCardView.setClipToOutline(clipToOutline);
    }

    public static void invalidateOutline(Chip chip){
        chip.invalidateOutline();
    }

    /**
     * The new provider takes effect for clipping and shadows when the outline is next computed,
     * which invalidateOutline can force.
     */
    public static void setOutlineProvider(Chip chip, final ViewOutlineProvider viewOutlineProvider) {
        chip.setOutlineProvider(viewOutlineProvider);
    }

    public static void setStateListAnimator(FloatingActionButton floatingActionButton, final StateListAnimator stateListAnimator) {
        floatingActionButton.setStateListAnimator(stateListAnimator);
    }

    public static void setTouchscreenBlocksFocus(AppBarLayout appBarLayout, final boolean isTouchscreenBlocksFocus){
        appBarLayout.setTouchscreenBlocksFocus(isTouchscreenBlocksFocus);
    }

    public static void invalidateOutline(ShapeableImageView shapeableImageView){
        shapeableImageView.invalidateOutline();
    }

    public static void setOutlineProvider(ShapeableImageView shapeableImageView, final ViewOutlineProvider viewOutlineProvider) {
        shapeableImageView.setOutlineProvider(viewOutlineProvider);
    }

    public static float getTranslationZ(FloatingActionButton floatingActionButton){
        return floatingActionButton.getTranslationZ();
    }
}
