/*
 * Contract for drawing shortcut items. getScale and draw take the same alpha, selection and
 * group-index arguments, so a scale can be computed from the same inputs used for drawing. draw
 * also takes a render mode, a hit item and a shake effect.
 */
package com.torlatra.awidget.pro.contracts;

import android.graphics.Canvas;
import android.graphics.Point;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.animation.AnimationState;
import com.torlatra.awidget.pro.shake.ShakeEffect;

/**
 * Draws shortcut items onto a canvas and tracks the open and close animation state.
 */
public interface ItemRenderer {

    public double getScale(double alphaDestination,
                           boolean selected,
                           int groupIndex);

    public Point getPoint(int direction, Point outPoint);

    public void toggle();

    public void draw(Canvas canvas,
                     double alphaDestination,
                     boolean selected,
                     int groupIndex,
                     double renderMode,
                     ShortcutItem hitResult,
                     ShakeEffect shakeMode);

    AnimationState getState();

    void release();
}
