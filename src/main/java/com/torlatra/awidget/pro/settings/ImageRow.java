/*
 * Groups labeled bitmaps into rows of up to three for the image selection list. buildRows asks a
 * BitmapProvider for each key and drops keys with no bitmap. It closes a row each time three
 * entries collect. Each row also tracks which of its three cells are checked.
 */
package com.torlatra.awidget.pro.settings;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.utils.ArrayUtils;

import java.util.ArrayList;

public class ImageRow {
	public final String[] titles;
	public final Bitmap[] bitmaps;
	/**
	 * Always length three and all false at the start. setChecked only ever sets a cell and never
	 * clears one.
	 */
	private boolean[] checked;

	public ImageRow(String[] titles, Bitmap[] bitmaps) {
		this.titles = titles;
		this.bitmaps = bitmaps;
		checked = new  boolean[3];
		for(int i = 0; i < 3 ; i++) checked[i] = false;
	}

	public final boolean isChecked(int position) {
		 return checked[position];
	}
	public void setChecked(int position) {
		checked[position] = true;
	}

	/**
	 * Example: with the default row on and four keys that have bitmaps, this gives rows [default,
	 * k1, k2] and [k3, k4]. The default cell is added even when loadedIcon is null.
	 */
	public static ArrayList<ImageRow> buildRows(BitmapProvider bitmapProvider, ArrayList<String> loadedKeys, Bitmap loadedIcon, boolean withDefaultImageRow) {
		ArrayList<ImageRow> rows = new ArrayList<ImageRow>();

		ArrayList<String> titles = new ArrayList<String>(3);
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(3);

		if (withDefaultImageRow) {
			titles.add("");
			bitmaps.add(loadedIcon);
		}

		for (String filepath : loadedKeys) {
			Bitmap bitmap = bitmapProvider.getBitmap(filepath);
			if (bitmap != null) {
				titles.add(filepath);
				bitmaps.add(bitmap);
				if (titles.size() == 3) {
					addRow(rows, titles, bitmaps);
				}
			}
		}

		if (!titles.isEmpty())
			addRow(rows, titles, bitmaps);
		return rows;
	}

	/**
	 * Copies the pending entries into a row, then clears the lists so buildRows can reuse them.
	 */
	private static void addRow(ArrayList<ImageRow> rows, ArrayList<String> titles, ArrayList<Bitmap> bitmaps) {
		Bitmap[] bitmapsArr = new Bitmap[titles.size()];

		bitmaps.toArray(bitmapsArr);

		rows.add(new ImageRow(ArrayUtils.listToStringArray(titles), bitmapsArr));

		titles.clear();
		bitmaps.clear();
	}
}
