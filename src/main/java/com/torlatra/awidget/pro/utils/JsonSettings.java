/*
 * Reads numbered settings from a JSONObject, with strings stored under keys like s3 and integers
 * under keys like n3.
 */
package com.torlatra.awidget.pro.utils;

import org.json.JSONObject;

public class JsonSettings {
    public static String getString(int number, JSONObject set) {
        // optString yields an empty string when the key is missing.
        return set.optString(stringKey(number));
    }

    public static String getStringOrDefault(int number, JSONObject set, String defaultValue) {
        return set.optString(stringKey(number), defaultValue);
    }

    public static String stringKey(int number) {
        return "s" + String.valueOf(number);
    }

    public static int getInt(int number, JSONObject set) {
        return set.optInt(intKey(number), 0);
    }

    public static Integer getIntOrNull(int number, JSONObject set) {
        // A stored 0 and a missing key both become null, so a stored 0 cannot be told apart from
        // an unset value.
        int result = set.optInt(intKey(number), 0);
        return result == 0 ? null : result;
    }

    public static String intKey(int number) {
        return "n" + String.valueOf(number);
    }
}
