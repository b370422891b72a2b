/*
 * Strategy that turns an item of type T into a Bitmap, or null when it cannot.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Bitmap;

public interface BitmapLoader<T>
{
	Bitmap load(T item);
}
