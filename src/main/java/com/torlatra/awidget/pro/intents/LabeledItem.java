/*
 * Holds a key, display label and icon for one list entry, with toString returning the label. Full
 * keys join a prefix and a label as "prefix:label".
 */
package com.torlatra.awidget.pro.intents;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.utils.StringUtils2;

public class LabeledItem {
	
	public final String key;
	private final String label;
	private Bitmap icon;
	
	private int position = 0;
	private boolean selected = false;
	
	public LabeledItem(String key, String label, Bitmap icon)
	{
		this.label = label;
		this.key = key;
		this.icon = icon;
	}
	
	@Override
	public String toString() 
	{
		return getLabel();
	}
	
	public final String getLabel() 
	{
		return label;
	}
	
	public final Bitmap getIcon() 
	{
		return icon;
	}
	
	public static String getKeyPrefix(String keyFull)
	{
		// Takes the text after ':' in a joined key.
		return StringUtils2.substringAfter(keyFull, ':');
	}
	
	public String toKey() {
		return joinKey(key, getLabel());
	}
	
	public static String joinKey(String prefix, String label) {
		// Example: joinKey("app", "Mail") gives "app:Mail".
		return prefix + ":" + label;
	}
}
