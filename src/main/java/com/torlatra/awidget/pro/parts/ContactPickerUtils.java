/*
 * Helpers for the contact picker's widget settings and labels. A default item is stored in
 * WidgetSettings as a 1-based position under "DefaultShortcutId". resolveItemId turns the item at
 * a position into an id according to its category, and getDefaultItemId and setDefaultItem
 * translate between the two. joinLabels builds a short comma-separated summary.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.contracts.ItemRef;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;

import java.util.ArrayList;

public final class ContactPickerUtils
{
	public static ArrayList<String> copyList (ArrayList<String> src)
	{
		int count = src.size();
		// Only the list is new. The same String objects are shared with src.
		ArrayList<String> r = new ArrayList<String>(count);
		for (int i=0; i<count; i++)
			r.add(src.get(i));
		return r;
	}

	/**
	 * Joins non-null labels with commas. After the label at index 16, if more items follow, it appends "..." and stops,
	 * so 20 items show labels 0 to 16 and then "...".
	 */
	public static <T> String joinLabels (Context context, ArrayList<T> items, Labeler<T> labeler)
	{
		int count = items.size();
		StringBuilder labels = new StringBuilder();
		
		for (int i=0; i<count; i++)
		{
			T s = items.get(i);
			if (s != null)
			{
				String label = labeler.label(s);
				
				// Null items are skipped but still count as positions for the cut-off test below.
				if (i != 0)
					labels.append(',');
				labels.append(label);
				
				if (i > 15 && i + 1 < count)
				{
					labels.append("...");
					break;
				}
			}
		}
		
		return labels.toString();
	}

	public static Integer getDefaultShortcutId (Context context, WidgetSettings settings)
	{
		try
		{
			String value = settings.getString(context, "DefaultShortcutId");
			if (value != null)
				return Integer.valueOf(value);
		}
		catch (Exception ex)
		{
			// A value that is not a number is reported with code 18 and gives null.
			Kernel.reportExceptionWithCode(ex, 18);
		}
		
		return null;
	}
	
	public static void setDefaultShortcutId (Context context, WidgetSettings settings, Integer value)
	{
		// Null or 0 removes the key, which is why positions are stored 1-based.
		if (value != null && value.intValue() != 0)
			settings.putInt(context, "DefaultShortcutId", value.intValue());
		else
			settings.remove(context, "DefaultShortcutId");
	}
	
	private static Integer resolveItemId (Context context, ArrayList<?> items, int categoryId, Integer position)
	{
		if (position < 0 || position >= items.size())
			return null;
		
		Object item = items.get(position);
		if (item == null)
			return null;

		switch (categoryId)
		{
		// Category 1 items are ItemRef objects with their own id. Category 2 items are decoded
		// with LengthPrefixCodec, and category 3 items are bookmark JSON read for a URL. Both of
		// those ids come from the value store. Other categories, and a missing value in category
		// 2, give null.
		case 1 : return ((ItemRef) item).getId();
		case 2 :
		{
			String value = LengthPrefixCodec.getValue((String) item);
			if (value != null)
				return Kernel.fromContext(context).getValueStore().getIdFor(value);
			break;
		}
		case 3 :
		{
			String url = Bookmark.getUrlFromJson((String) item);
			if (url == null)
				return null;
			
			return Kernel.fromContext(context).getValueStore().getIdFor(url);
		}
		}
		
		return null;
	}

	public static Integer getDefaultItemId (Context context, WidgetSettings settings, ArrayList<?> items, int categoryId)
	{
		Integer shortcutId = getDefaultShortcutId(context, settings);
		if (shortcutId == null)
			return null;

		// The stored value is 1-based, so a stored 3 resolves the item at index 2.
		return resolveItemId(context, items, categoryId, shortcutId - 1);
	}
	
	public static void setDefaultItem (Context context, WidgetSettings settings, Integer itemId, ArrayList<?> items, int categoryId)
	{
		int count = items.size();
		if (itemId != null)
		{
			for (int i=0; i<count; i++)
			{
				// This is a linear search, and the first matching index is stored as i + 1. If
				// nothing matches, or itemId is null, the default is cleared.
				if (itemId.equals(resolveItemId(context, items, categoryId, i)))
				{
					ContactPickerUtils.setDefaultShortcutId(context, settings, i + 1);
					return;
				}
			}
		}
		
		ContactPickerUtils.setDefaultShortcutId(context, settings, null);
	}
}
