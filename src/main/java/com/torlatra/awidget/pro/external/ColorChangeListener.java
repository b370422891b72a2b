package com.torlatra.awidget.pro.external;

/**
 * Told by ColorPicker when the user confirms a color.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
