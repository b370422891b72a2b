/*
 * Keeps up to maxSize contact photos in memory, keyed by a caller-supplied string, and loads a
 * missing one through ContactQueries.getPhoto. recentKeys lists keys most recently used first, so
 * its tail is the next key to evict. clear and eviction recycle the bitmaps they drop.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BitmapLruCache {
	private final LinkedList<String> recentKeys = new LinkedList<String>();
	private final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private final int maxSize;

	public BitmapLruCache(int max) {
		maxSize = max;
	}

	@SuppressWarnings("ConstantConditions")
	public final Bitmap getBitmap(Context context, int contactId, String lookupKey, String cacheKey) {
		Bitmap bitmap = bitmapCache.get(cacheKey);
		if (bitmap != null) {
			// A hit moves the key to the front so it is evicted last; LinkedList.remove scans the
			// list, so this costs time linear in the cache size.
			recentKeys.remove(cacheKey);
			recentKeys.addFirst(cacheKey);
		}
		else {
			bitmap = ContactQueries.getPhoto(context, contactId, lookupKey);
			// A missing photo is not cached, so the same contact is queried again on every call.
			if (bitmap == null) {
				bitmap = null;
			}
			else {
				// Eviction runs before insertion: with maxSize 3 and three entries, the tail key's
				// bitmap is removed and recycled, then the new one is added.
				if (bitmapCache.size() == maxSize) {
					String lastKey = recentKeys.removeLast();
					bitmapCache.remove(lastKey).recycle();
				}
				bitmapCache.put(cacheKey, bitmap);
				recentKeys.addFirst(cacheKey);
			}
		}

		return bitmap;
	}

	public final void clear() {
		for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().recycle();
			}
		}
		bitmapCache.clear();
		recentKeys.clear();
	}
}
