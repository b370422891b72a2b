/*
 * Caches typed widget preferences by integer index. Each index maps to a key and a default in
 * WidgetDefaults. The first get for an index reads shared preferences under the "APP_" prefixed
 * key and keeps the result in that type's sparse array. Writes bypass the cache, so callers must
 * invalidate an index after changing its preference. Read failures are reported with a code and
 * fall back to the default.
 */
package com.torlatra.awidget.pro;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class PreferenceCache {

    private final SharedPreferences prefs;
    private final SparseArray<String> stringCache = new SparseArray<String>(5);
    private final SparseIntArray intCache = new SparseIntArray(20);
    private final SparseBooleanArray booleanCache = new SparseBooleanArray(10);

    public PreferenceCache(SharedPreferences preferences) {
        this.prefs = preferences;
    }

    /**
     * On a cache miss the value is read through readInt and cached. On any exception the default
     * is returned; it stays 0 if fetching the default itself failed.
     */
    public int getInt(int index) {
        int defaultValue = 0;
        int result;
        try {
            defaultValue = (Integer)WidgetDefaults.getDefault(index);
            int resultIndex = intCache.indexOfKey(index);
            if (resultIndex < 0) {
                result = readInt(prefs, WidgetDefaults.getKey(index), defaultValue);
                intCache.put(index, result);
            }
            else {
                result = intCache.valueAt(resultIndex);
            }
        }
        catch (Exception ex) {
            result = defaultValue;
            Kernel.reportExceptionWithCode(ex, 11);
        }
        return result;
    }

    public final boolean getBoolean(int index) {
        boolean result;
        try {
            int resultIndex = booleanCache.indexOfKey(index);
            if (resultIndex < 0) {
                result = readBooleanSafe(prefs, WidgetDefaults.getKey(index),
                        (Boolean)WidgetDefaults.getDefault(index));
                booleanCache.put(index, result);
            }
            else {
                result = booleanCache.valueAt(resultIndex);
            }
        }
        catch (Exception ex) {
            // The fallback is not cached, so the next call tries the preferences again.
            Kernel.reportExceptionWithCode(ex, 68);
            result = (Boolean)WidgetDefaults.getDefault(index);
        }
        return result;
    }

    public final String getString(int index) {
        String result;
        try {
            int resultIndex = stringCache.indexOfKey(index);
            if (resultIndex < 0) {
                result = readString(prefs, WidgetDefaults.getKey(index), (String)WidgetDefaults.getDefault(index));
                stringCache.put(index, result);
            }
            else {
                result = stringCache.valueAt(resultIndex);
            }
        }
        catch (Exception ex) {
            Kernel.reportExceptionWithCode(ex, 67);
            result = (String)WidgetDefaults.getDefault(index);
        }
        return result;
    }


    /**
     * Only the stored value changes; a value already cached for the index is still returned until
     * invalidate is called.
     */
    public void putBoolean(int index, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(AppPrefs.withPrefix(WidgetDefaults.getKey(index)), value);
        editor.commit();
    }

    public void putString(int index, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(AppPrefs.withPrefix(WidgetDefaults.getKey(index)), value);
        editor.commit();
    }

    public final void invalidate(int index) {
        intCache.delete(index);
        booleanCache.delete(index);
        stringCache.delete(index);
    }

    /**
     * Finds the first index whose WidgetDefaults key exactly equals the given text, with no prefix
     * added or removed; an unknown key does nothing.
     */
    public final void invalidateKey(String preferenceKey) {
        int index = -1;
        for(int i = 0; i < WidgetDefaults.keys.length; ++i) {
            if (WidgetDefaults.keys[i].equals(preferenceKey)) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            invalidate(index);
        }
    }

    public final SharedPreferences getPreferences() {
        return this.prefs;
    }

    /**
     * Integer preferences are normally stored as text, so the value is read as a string, trimmed
     * and parsed; for example " 15 " gives 15. Empty or unparsable text returns defValue. If the
     * key holds a real int, getString throws ClassCastException and readIntSafe reads it with
     * getInt instead.
     */
    public static int readInt(SharedPreferences sp, String key, int defValue) {
        int result = defValue;
        try {
            String value = sp.getString(AppPrefs.withPrefix(key), String.valueOf(defValue));
            if (value != null && value.length() != 0) {
                result = Integer.parseInt(value.trim());
            }
        }
        catch (ClassCastException ex) {
            result = readIntSafe(sp, key, defValue);
        }
        catch (NumberFormatException ex) {
        }
        catch (Exception ex) {
            result = readIntSafe(sp, key, defValue);
        }
        return result;
    }

    /**
     * Reads the prefixed key with getInt; a stored value of another type is reported with code 75,
     * and defValue is returned.
     */
    public static int readIntSafe(SharedPreferences sp, String key, int defValue) {
        int result = defValue;
        try {
            result = sp.getInt(AppPrefs.withPrefix(key), defValue);
        }
        catch (ClassCastException ex) {
            Kernel.reportExceptionWithCode(ex, 75);
        }
        return result;
    }

    public static String readString(SharedPreferences sp, String key, String defValue) {
        String result = defValue;
        try {
            result = sp.getString(AppPrefs.withPrefix(key), defValue);
        }
        catch (Exception ex) {
            Kernel.reportExceptionWithCode(ex, 9);
        }
        return result;
    }

    public static Boolean readBooleanObject(SharedPreferences sp, String key, boolean defValue) {
        return readBooleanWithDefault(sp, key, defValue, defValue);
    }

    /**
     * defBobject is returned only when getBoolean throws, so it may differ from defValue, which is
     * what an absent key yields; readBooleanObject passes the same value for both.
     */
    public static Boolean readBooleanWithDefault(SharedPreferences sp, String key, boolean defValue, Boolean defBobject) {
        Boolean result = defBobject;
        try {
            result = sp.getBoolean(AppPrefs.withPrefix(key), defValue);
        }
        catch (Exception ex) {
            Kernel.reportExceptionWithCode(ex, 10);
        }
        return result;
    }

    public static boolean readBooleanSafe(SharedPreferences sp, String key, boolean defValue) {
        boolean result = defValue;
        try {
            result = sp.getBoolean(AppPrefs.withPrefix(key), defValue);
        }
        catch (Exception ex) {
            Kernel.reportExceptionWithCode(ex, 10);
        }
        return result;
    }

}
