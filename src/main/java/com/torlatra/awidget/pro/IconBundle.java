/*
 * Carries a bitmap together with an array of names and a boolean flag in final fields.
 */
package com.torlatra.awidget.pro;

import android.graphics.Bitmap;

public class IconBundle {

	public final Bitmap bitmap;
	public final String []  names;
	public final boolean flag;
	
	public IconBundle(Bitmap bitmap, String [] names, boolean flag) {
		this.bitmap = bitmap;
		this.names = names;
		this.flag = flag;
	}
	
}
