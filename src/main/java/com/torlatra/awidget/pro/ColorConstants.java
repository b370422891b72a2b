package com.torlatra.awidget.pro;

import android.graphics.Color;

/**
 * Shared ARGB color values and a null text constant.
 */
public class ColorConstants {

    // Transparent color
    public static final int TRANSPARENT = Color.argb(0, 0, 0, 0);

    // White color
    public static final int WHITE = Color.argb(255, 255, 255, 255);

    /**
     * Alpha 0 makes this color invisible when drawn, as TRANSPARENT is, but its RGB channels are
     * white.
     */
    public static final int TRANSLUCENT_WHITE = Color.argb(0, 255, 255, 255);
    public static final int FAINT_WHITE = Color.argb(0, 255, 255, 255);

    public static final String NULL_TEXT = null;
}
