/*
 * Public-field person holder. The two-argument constructor sets only name and section; section
 * otherwise defaults to false.
 */
package code.model;

import android.graphics.drawable.Drawable;

public class People {
	public String name;
	public String email;
	public int image;
	public Drawable imageDrw;
	public boolean section=false;
	public People(String name,boolean section) {
		this.name=name;
		this.section=section;
	}
	public People(){
		
	}
}
