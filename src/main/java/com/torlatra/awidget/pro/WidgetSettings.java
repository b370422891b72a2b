/*
 * Gives a per-widget view over a PreferencesStore. Getters and setters pass this widget's id as
 * the key prefix and convert stored strings to int, long, Integer or Boolean; the contact methods
 * take the slot number as an argument instead. beginBatch swaps in a BatchPreferencesStore on the
 * same preferences so that later writes are buffered, and commitBatch writes them and restores an
 * immediate store. commitBatch must follow beginBatch, because otherwise its cast throws
 * ClassCastException.
 */
package com.torlatra.awidget.pro;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetSettings {
	private final int widgetId;
	private final Kernel kernel;
	private PreferencesStore store;

	public WidgetSettings(Kernel kernel, int widgetId) {
		this.widgetId = widgetId;
		// The Kernel is passed as the Context, so the store opens the named private preferences
		// file.
		this.store = new PreferencesStore(kernel);
		this.kernel = kernel;
	}

	/**
	 * WidgetFactory uses this with XmlPreferences to read a group member's settings from that
	 * member's XML.
	 */
	public WidgetSettings(Kernel kernel, int widgetId, SharedPreferences preferences) {
		this.widgetId = widgetId;
		this.store = new PreferencesStore(kernel, preferences);
		this.kernel = kernel;
	}

	public final int getWidgetId() {
		return widgetId;
	}

	public final void beginBatch() {
		// Builds on the current store's preferences, so reads and the later commit target the same
		// file or XML.
		store = new BatchPreferencesStore(kernel, store.preferences);
	}

	public final void commitBatch() {
		BatchPreferencesStore batchStore = (BatchPreferencesStore) store;
		if(batchStore != null) {
			batchStore.commitEdits();
			// After committing, writes go straight to storage again.
			store = new PreferencesStore(kernel, batchStore.preferences);
		}
	}

	public String getContact(Context context, int k) {
		return store.getContact(context, k);
	}

	public Integer getContactId(Context context, int k) {
		Integer v = null;

		try {
			String strValue = store.getValue(context, k, "ContactId");
			if(strValue != null) {
				// A stored value that is not a number is logged and gives null instead of
				// throwing.
				v = Integer.valueOf(strValue);
			}
		} catch (Exception e) {
			Kernel.logException(e);
		}

		return v;
	}

	public void setContact(Context context, int k, String address, Integer id) {
		store.setContact(context, k, address, id);
	}

	public String getString(Context context, String prop) {
		return store.getValue(context, widgetId, prop);
	}

	public void putString(Context context, String s, String value) {
		store.putValue(context, widgetId, s, value);
	}

	public void putInt(Context context, String s, int value) {
		store.putValue(context, widgetId, s, String.valueOf(value));
	}

	public String getIndexedString(Context context, String prop, int index, String subprop) {
		return store.getIndexedValue(context, widgetId, prop, index, subprop);
	}

	public int getInt(Context context, String s) {
		String value = store.getValue(context, widgetId, s);
		// A missing value gives 0; a non-numeric value throws NumberFormatException.
		return (value == null) ? 0 : Integer.parseInt(value);
	}

	public Integer getInteger(Context context, String s) {
		String value = store.getValue(context, widgetId, s);
		// Unlike getInt, a missing or empty value gives null.
		return (value == null || value.equals("")) ? null : Integer.valueOf(value);
	}

	public Boolean getBoolean(Context context, String s) {
		String value = store.getValue(context, widgetId, s);
		// Any text other than "true", ignoring case, reads as false; a missing value gives null.
		return (value == null) ? null : Boolean.valueOf(value);
	}

	public void putLong(Context context, String s, long value) {
		store.putValue(context, widgetId, s, String.valueOf(value));
	}

	public long getLong(Context context, String s) {
		String value = store.getValue(context, widgetId, s);
		// A missing value gives 0; a non-numeric value throws NumberFormatException.
		return (value == null) ? 0 : Long.parseLong(value);
	}

	public void remove(Context context, String s) {
		store.removeValue(context, widgetId, s);
	}
}
