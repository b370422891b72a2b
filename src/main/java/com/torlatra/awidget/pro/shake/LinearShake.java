/*
 * Moves each point vertically by currentRange times the wave offset for its index, leaving x
 * unchanged and returning the same Point.
 */
package com.torlatra.awidget.pro.shake;

import android.graphics.Point;

public class LinearShake extends ShakeEffect {
    public LinearShake(int range) {
        super(range);
    }

    @Override
    public Point displace(int index, Point position) {
        double offset = offset(index);
        position.y = (int) (position.y + currentRange() * offset);
        return position;
    }
}
