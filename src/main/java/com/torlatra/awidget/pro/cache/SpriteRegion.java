/*
 * Maps a key tuple to the rectangle it occupies in the sheet image.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Rect;

public class SpriteRegion {
    public final Rect bounds;
    public final int[] keys;

    public SpriteRegion(Rect bounds, int[] keys) {
        this.bounds = bounds;
        this.keys = keys;
    }
}
