/*
 * Pairs a frame's bitmap with its key tuple; the region stays null until SpriteSheetBuilder.build
 * calls setRegion with where the frame was drawn.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

class SpriteFrame {
    public final Bitmap bitmap;
    public final int[] keys;

    public SpriteRegion getRegion() {
        return region;
    }

    public void setRegion(Rect bounds) {
        region = new SpriteRegion(bounds, keys);
    }

    public SpriteFrame(Bitmap bitmap, int[] keys) {
        this.bitmap = bitmap;
        this.keys = keys;
    }

    private SpriteRegion region;
}
