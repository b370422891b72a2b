/*
 * Hands out the listed bitmaps one per call, in list order, for ImageRow.buildRows, which calls it
 * once per key.
 */
package com.torlatra.awidget.pro.settings;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapListProvider implements BitmapProvider {
	private final ArrayList<Bitmap> bitmaps;
	private final ArrayList<String> labels;
	private int index = 0;

	public BitmapListProvider(ArrayList<Bitmap> bitmaps, ArrayList<String> labels) {
		this.bitmaps = bitmaps;
		this.labels = labels;
	}

	/**
	 * The label argument is ignored. The shared index advances on every call, so the calls must
	 * follow the order of the lists.
	 */
	@Override
	public Bitmap getBitmap(String label) {
		labels.get(index);
		Bitmap bitmap = bitmaps.get(index);
		index++;
		return bitmap;
	}
}
