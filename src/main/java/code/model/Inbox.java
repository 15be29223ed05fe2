/*
 * Inbox message row with public fields; image starts null, so unset stays distinct from resource
 * 0, and color defaults to white.
 */
package code.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class Inbox {
    public String email;
    public String date;
    public Drawable imageDrw;
    public String message;
    public String from;
    public int id;
    public Integer image = null;
    public int color = Color.WHITE;
}
