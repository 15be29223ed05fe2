/*
 * Plain holder for a product's title, price and image.
 */
package code.model;

import android.graphics.drawable.Drawable;

public class ShopProduct {
    public String title;
    public String price;
    public int    image;
    public Drawable imageDrw;
}
