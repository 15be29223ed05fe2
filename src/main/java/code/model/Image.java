/*
 * Serializable image entry; counter starts null, so an unset count stays distinct from zero.
 */
package code.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Image implements Serializable {
    public  String brief;
    public Drawable imageDrw;
    public int image;
    public  String name;
    public Integer counter = null;
}
