package com.torlatra.awidget.pro.contracts;

import android.graphics.Canvas;
import android.graphics.Point;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.animation.AnimationState;
import com.torlatra.awidget.pro.shake.ShakeEffect;

/**
 * Draws shortcut items onto a canvas and keeps a bitmap cache for that drawing.
 */
public interface ItemRenderer {

    public double computeValue(double from,
                               boolean loop,
                               int items);

    public Point getPointAt(int index, Point origin);

    public void invalidate();

    public void draw(Canvas canvas,
                     double start,
                     boolean showHidden,
                     int maxItems,
                     double time,
                     ShortcutItem excludeItem,
                     ShakeEffect shakeProvider);

    AnimationState getBitmapCache();

    /**
     * Call when the renderer is no longer needed.
     */
    void release();
}
