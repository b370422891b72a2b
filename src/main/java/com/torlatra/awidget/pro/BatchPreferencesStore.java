/*
 * Buffers preference writes for a widget. One SharedPreferences.Editor is opened at construction,
 * and each overridden write is staged in it without committing, so nothing reaches storage until
 * commitEdits() runs. Reads still use the inherited methods on the underlying preferences, so they
 * see only values that have already been committed.
 */
package com.torlatra.awidget.pro;

import android.content.Context;
import android.content.SharedPreferences;

// Collects all writes in a single editor until commitEdits() is called.
public class BatchPreferencesStore extends PreferencesStore {
	private final SharedPreferences.Editor editor;

	public BatchPreferencesStore(Context context, SharedPreferences preferences) {
		super(context, preferences);
		this.editor = preferences.edit();
	}

	public void commitEdits() {
		editor.commit();
	}

	@Override
	public void setContact(Context context, int k, String address, Integer id) {
		PreferenceEditorHelper.putContact(editor, k, address);
		if (id != null) {
			PreferenceEditorHelper.putValue(editor, k, "ContactId", String.valueOf(id));
		}
	}

	@Override
	public void putValue(Context context, int k, String s, String v) {
		PreferenceEditorHelper.putValue(editor, k, s, v);
	}

	@Override
	public void removeValue(Context context, int k, String s) {
		PreferenceEditorHelper.removeValue(editor, k, s);
	}
}
