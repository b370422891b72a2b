package com.torlatra.awidget.pro.specs;

import android.util.SparseIntArray;

import com.torlatra.awidget.pro.settings.AutoColorsUtils;

/**
 * Colors to use in list
 */
final class ValueCache {
	final ShortcutListAdapter owner;
	
	private String lastKey;
	
	private final SparseIntArray values;

	ValueCache(ShortcutListAdapter owner) {
		this.owner = owner;
		values = new SparseIntArray();
	}

	/**
	 * Returns a set of colors from {@link ShortcutListAdapter#settings} to use in list
	 */
	public SparseIntArray getValues() {
		String key = owner.settings.getPhoneColorMapping();
		// The first call parses because lastKey starts null; a null key, an emptied map, clears
		// the colors. The same array is refilled in place, so callers holding it see updated colors.
		if (key == null) {
			lastKey = null;
			values.clear();
		} else if (!key.equals(lastKey)) {
			lastKey = key;
			AutoColorsUtils.parseColors(key, values);
		}
		return values;
	}
}
