/*
 * Public-field holder for an album's image id, color, drawable, brief text and name.
 */
package code.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MusicAlbum implements Serializable {
	
	public int image;
	public int color;
	public Drawable imageDrw;
	public String brief;
	public String name;
}
