/*
 * Reads and writes string values in the default shared preferences under keys prefixed with
 * "APP_", so application settings share one namespace that withPrefix and withoutPrefix convert to
 * and from.
 */
package com.torlatra.awidget.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {

    public static String getString(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no value is stored under the prefixed key.
        return sp.getString(AppPrefs.withPrefix(key), null);
    }

    public static void putString(Context context, String prefName, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(AppPrefs.withPrefix(prefName), value);
        // commit writes synchronously, so the value is stored when this method returns.
        ed.commit();
    }

    public static void removeValue(Context context, String prefName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.remove(AppPrefs.withPrefix(prefName));
        ed.commit();
    }

    public static String withPrefix(String value) {
        return "APP_" + value;
    }

    public static String withoutPrefix(String value) {
        // Drops the first four characters without checking them, so the key must already carry the
        // prefix; for example "APP_Theme" gives "Theme".
        return value.substring("APP_".length(), value.length());
    }
}
