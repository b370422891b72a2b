/*
 * Reads and writes per-widget string values in a private SharedPreferences file. Each entry is
 * named "WidgetContact", then a widget or slot number, then a suffix. Each single-value write
 * opens an editor, stages the change through PreferenceEditorHelper and commits in a finally
 * block, so every call reaches storage on its own; BatchPreferencesStore overrides these three
 * writes to defer the commit. Reads try the plain key first and then the variant with a null
 * segment. Listing and removing a widget's entries work by scanning every stored key for that
 * widget's prefix.
 */
package com.torlatra.awidget.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlatra.awidget.pro.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PreferencesStore {
	public final SharedPreferences preferences;

	public PreferencesStore(Context context) {
		preferences = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Accepts other preferences, such as the XML-backed ones WidgetFactory builds for group
	 * members; the context is not used.
	 */
	public PreferencesStore(Context context, SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public final String getContact(Context context, int k) {
		return preferences.getString("WidgetContact" + String.valueOf(k), null);
	}

	public final String getValue(Context context,
			int k,
			String s) {
		// Example: widget 5 and "ContactId" first read "WidgetContact5_ContactId" and, if that is
		// absent, "WidgetContact5_nullContactId".
		String id = preferences.getString(buildKey(k, s), null);
		// falls back to the key variant with a "null" segment
		return (id == null) ?
				preferences.getString(buildNullKey(k, s), null) :
					id;
	}

	public final String getIndexedValue(Context context, int k, String prop, int index, String item) {
		return preferences.getString(buildIndexedKey(k, prop, index, item), null);
	}

	public List<Pair<String, String>> getContactEntries(Context context, int widgetId) {
		List<Pair<String, String>> values = new ArrayList<Pair<String, String>>(20);
		// Reads the named file through the context, not the preferences field, so the result does
		// not depend on which preferences this store was built with.
		SharedPreferences pref = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
		Map<String, ?> map = pref.getAll();
		// The trailing underscore keeps widget 1 from matching widget 10, since "WidgetContact1_"
		// is not a prefix of "WidgetContact10_x". The plain contact key "WidgetContact1" has no
		// underscore and is not listed.
		String strid = "WidgetContact" + String.valueOf(widgetId) + "_";

		for (Map.Entry<String, ?> e : map.entrySet()) {
			if (e.getKey().startsWith(strid)) {
				// Values are turned into text, so non-string entries come back as strings; null
				// values stay null.
				values.add(new Pair<String, String>(e.getKey(), ((e.getValue() == null) ? null : e.getValue().toString())));
			}
		}

		return values;
	}

	public static String buildKey(int k, String s) {
		// Example: widget 5 and "ContactId" give "WidgetContact5_ContactId".
		return "WidgetContact" + k + "_" + s;
	}

	public static String buildNullKey(int k, String s) {
		// Example: widget 5 and "ContactId" give "WidgetContact5_nullContactId", with no separator
		// after "null".
		return "WidgetContact" + String.valueOf(k)
			+ "_null" + s;
	}

	public void setContact(Context context, int k, String address, Integer id) {
		SharedPreferences.Editor editor = preferences.edit();
		try {
			PreferenceEditorHelper.putContact(editor, k, address);
			if (id != null) {
				PreferenceEditorHelper.putValue(editor, k, "ContactId", String.valueOf(id));
			}
		} finally {
			// The commit runs even if staging throws, so anything already staged is still written.
			editor.commit();
		}
	}

	public void putValue(Context context,
			int k,
			String s,
			String o) {
		SharedPreferences.Editor editor = preferences.edit();
		try {
			PreferenceEditorHelper.putValue(editor, k, s, o);
		} finally {
			editor.commit();
		}
	}

	public void removeValue(Context context,
			int k,
			String s) {
		SharedPreferences.Editor editor = preferences.edit();
		try {
			PreferenceEditorHelper.removeValue(editor, k, s);
		} finally {
			editor.commit();
		}
	}

	public static void removeWidgetEntries(Context context, int widgetId) {
		SharedPreferences pref = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
		LinkedList<String> ids = new LinkedList<String>();
		Map<String, ?> map = pref.getAll();
		String strid = "WidgetContact" + String.valueOf(widgetId) + "_";

		// Matching keys are collected first and removed afterward, in a separate pass over a new
		// editor.
		for (String key : map.keySet()) {
			if (key.startsWith(strid)) {
				ids.add(key);
			}
		}

		SharedPreferences.Editor editor = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE).edit();
		for (String s : ids) {
			editor.remove(s);
			editor.commit();
		}
	}

	public static String buildIndexedKey(int k, String s, int index, String b) {
		// Example: widget 5, "Item", index 2 and "Name" give "WidgetContact5_Item_2_Name". This
		// key starts with the widget prefix, so listing and removal cover it too.
		return "WidgetContact" + String.valueOf(k) +
				"_" + s + "_" + String.valueOf(index) +
				"_" + b;
	}
}
