/*
 * Holds bitmaps in an LRU cache whose capacity is counted in kilobytes of pixel data rather than
 * entries.
 */
package com.torlatra.awidget.pro;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<Long, Bitmap>{

	final SkinBitmapCache owner;
	
	public BitmapLruCache(SkinBitmapCache owner, int maxSize) {
		super(maxSize);
		
		this.owner = owner;
	}

	@Override
	protected int sizeOf(Long key, Bitmap value) {
		return entrySize(key, value);
	}
	
	// size in kilobytes
	protected int entrySize(Long key, Bitmap value) {
		// Row bytes times height, so a 100×100 ARGB bitmap costs 400 × 100 / 1024 = 39 KB;
		// anything under 1 KB costs 0.
		return value.getRowBytes() * value.getHeight() / 1024;
	}
}
