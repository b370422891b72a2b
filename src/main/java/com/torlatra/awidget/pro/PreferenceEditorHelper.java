/*
 * Static helpers that stage widget entries on a caller's editor without committing. The immediate
 * store and the batching store both use them, so they share one key scheme.
 */
package com.torlatra.awidget.pro;

import android.content.SharedPreferences;

public class PreferenceEditorHelper {
	public static void putContact(SharedPreferences.Editor editor,
			int k,
			String s) {
		editor.putString("WidgetContact" + String.valueOf(k), s);
	}

	public static void putValue(SharedPreferences.Editor editor,
			int k,
			String s,
			String o) {
		editor.putString(PreferencesStore.buildKey(k, s), o);
	}

	public static void removeValue(SharedPreferences.Editor editor,
			int k,
			String s) {
		editor.remove(PreferencesStore.buildKey(k, s));
		// Both key spellings are cleared because PreferencesStore.getValue falls back to the
		// variant with the null segment.
		editor.remove(PreferencesStore.buildNullKey(k, s));
	}
}
