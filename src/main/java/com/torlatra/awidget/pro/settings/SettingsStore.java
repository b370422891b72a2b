/*
 * Holds settings in three sparse arrays, one per value type, each keyed by an int id. A put
 * overwrites any earlier value for its key in that type's array, and each getter reads back from
 * the matching array, so the same id can hold an int, a string and a boolean at once. No group is
 * ever reported.
 */
package com.torlatra.awidget.pro.settings;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.group.GroupWidget;

public class SettingsStore implements SettingsSource2 {

    private final SparseBooleanArray booleans = new SparseBooleanArray();
    private final SparseIntArray ints = new SparseIntArray();
    private final SparseArray<String> strings = new SparseArray<String>();

    public void putInt(int key, int value) {
        ints.put(key, value);
    }

    public void putString(int key, String value) {
        strings.put(key, value);
    }

    public void putBoolean(int key, boolean value) {
        booleans.put(key, value);
    }

    public SettingsStore() {
    }

    @Override
    public int getIntValue(int id) {
        // The key must have been put first; for a missing key indexOfKey returns a negative index.
        // The same holds for getStringValue and getFlag.
        return ints.valueAt(ints.indexOfKey(id));
    }

    @Override
    public String getStringValue(int id, boolean copy) {
        return strings.valueAt(strings.indexOfKey(id));
    }

    @Override
    public boolean getFlag(int id) {
        return booleans.valueAt(booleans.indexOfKey(id));
    }

    @Override
    public GroupWidget getGroup() {
        return null;
    }

}
