/*
 * Animates a view's height over 200 ms, growing it from zero to its measured height or shrinking
 * it to nothing.
 */
package code.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands a view to its full height, or collapses it to nothing, as a short animation.
 */
public class ViewAnimation {

    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measures before the height is forced to 0, because afterwards the view would report no
        // height.
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly, so 150 px halfway for a target of 300. At the end it
                // returns to WRAP_CONTENT, so later content changes resize the view.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }
        };
        a.setDuration(200);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the last measured height, so the view should already be laid out.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is hidden with GONE; its height stays at the last value
                    // set before that.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }
        };
        a.setDuration(200);
        v.startAnimation(a);
    }
}
