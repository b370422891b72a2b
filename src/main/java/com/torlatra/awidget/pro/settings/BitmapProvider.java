/*
 * Supplies a bitmap for a label key. ImageRow.buildRows skips null results.
 */
package com.torlatra.awidget.pro.settings;

import android.graphics.Bitmap;

public interface BitmapProvider {
	Bitmap getBitmap(String label);
}
