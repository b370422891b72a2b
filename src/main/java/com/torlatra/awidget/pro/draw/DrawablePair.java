/*
 * Holds one shortcut overlay: a background plate, which may be null, and the icon drawn over it.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.drawable.Drawable;

class DrawablePair {
    public final Drawable background;
    public final Drawable icon;
    public DrawablePair(Drawable background, Drawable icon) {
        this.background = background;
        this.icon = icon;
    }
}
