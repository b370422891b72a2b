package com.torlatra.awidget.pro.utils;

import android.content.Context;
import android.graphics.Rect;

/**
 * Helpers for the widget tap: the widget's bounds as the "widgetPos" extra, and the tap feedback.
 */
public final class WidgetUtils {

    /** "left;top;right;bottom", read back by ValueUtils.stringToRect. */
    public static String encodeRect(Rect rect) {
        return ValueUtils.rectToString(rect);
    }

    /** Feedback before the opened widget is shown. */
    public static void beforeLaunch(Context context) {
        ValueUtils.vibrateShort(context);
    }

    /** Feedback after the widget's default action ran. */
    public static void afterAction(Context context) {
        ValueUtils.vibrateLong(context);
    }
}
