package com.torlatra.awidget.pro.settings;

/**
 * Receives a chosen color.
 */

public interface IntegerCallback {
    /**
     *
     * @param value chosen color value
     */
    void onColorChosen(Integer value);
}
