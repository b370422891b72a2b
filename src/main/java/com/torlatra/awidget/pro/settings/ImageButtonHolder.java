/*
 * Holds three image button slots, each null until assigned.
 */
package com.torlatra.awidget.pro.settings;

import android.widget.ImageButton;

class ImageButtonHolder {
    public ImageButton[] buttons;

    public ImageButtonHolder() {
        buttons = new ImageButton[3];
    }
}
