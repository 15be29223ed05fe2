/*
 * Plain holder for a category's text, ID and image values.
 */
package code.model;

import android.graphics.drawable.Drawable;

public class ShopCategory {
    public String id;
    public String title;
    public String brief;
    public int    image;
    public int    image_bg;
    public Drawable imageDrw;
}
