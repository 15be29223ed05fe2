/*
 * Public-field holder for a song's image id, drawable, title and brief text.
 */
package code.model;

import android.graphics.drawable.Drawable;

public class MusicSong{
	
	public int image;
	public Drawable imageDrw;
	public String title;
	public String brief;
}
