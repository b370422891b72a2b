/*
 * Shakes points along the line through the grid centre: the angle is the arctangent of the x
 * distance over the y distance from the centre, and the point moves by currentRange times the wave
 * offset along that angle, changing the given Point in place.
 */
package com.torlatra.awidget.pro.shake;

import android.graphics.Point;
import android.graphics.Rect;

public class CircularShake extends ShakeEffect {
    private final int centerX, centerY;

    public CircularShake(Rect grid, int range) {
        super(range);
        centerX = grid.left + grid.width() / 2;
        centerY = grid.top + grid.height() / 2;
    }

    @Override
    public Point displace(int index, Point position) {
        double offset = offset(index);
        // A point level with the centre gets an angle of pi/2 and moves only horizontally, which
        // also avoids dividing by zero; equal x and y distances give pi/4 and equal shifts on both
        // axes.
        double alpha = position.y == centerY ? Math.PI / 2 : Math.atan((double) (position.x - centerX) / (position.y - centerY));
        position.x = (int) (position.x + currentRange() * offset * Math.sin(alpha));
        position.y = (int) (position.y + currentRange() * offset * Math.cos(alpha));
        return position;
    }
}
