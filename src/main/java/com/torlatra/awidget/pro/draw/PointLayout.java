package com.torlatra.awidget.pro.draw;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Class to calculate layout for points.
 *
 */
public class PointLayout {

    /**
     * Array of points.
     */
    private final Point[] points;

    /**
     * Builds an instance.
     *
     * @param drawableRect full visible rect
     * @param pointRect icon border rect
     * @param interval distance between rings / grid padding
     * @param stepWidth base icon size
     * @param count count of points to create
     * @param keyboard layout type; 1 and 2 select the grid layout, others the ring layout
     * @param gridScalePercent grid scale
     * @param topRectMargin margin to counter text at the top
     * @param keepGrid whether whole grid should be fitted in screen
     * @param ignoreHeight whether height should be ignored
     */
    public PointLayout(final Rect drawableRect, final Rect pointRect, final int interval, final int stepWidth,
            final int count, final int keyboard, final int gridScalePercent, int topRectMargin, boolean keepGrid,
            boolean ignoreHeight) {
        // The array always has count slots. Slots that no layout fills stay null.
        points = new Point[count];
        switch (keyboard) {
            case 1:
            case 2:
                ArrayList<Point> tempPoints = new ArrayList<Point>(count);
                // Keyboard 1 sizes grid columns by stepWidth; keyboard 2 sizes them by interval.
                boolean twoFourSupport = (keyboard == 1);

                GridLayout gridLayout = new GridLayout(drawableRect, pointRect, stepWidth, interval, twoFourSupport,
                        gridScalePercent, keepGrid, count, ignoreHeight, topRectMargin);
                gridLayout.layoutPoints(tempPoints, count);
                tempPoints.toArray(points);

                break;
            default:
                final RingLayout ringLayout = new RingLayout(drawableRect, pointRect, stepWidth, interval,
                        gridScalePercent, topRectMargin);
                ArrayList<Point> ringPositions = new ArrayList<Point>();

                int i = 0;
                // Fills the points ring by ring, using at most five rings.
                for (int ring = 0; ring < 5 && i < count; ++ring) {
                    ringPositions.clear();
                    ringLayout.collectPoints(ring, ringPositions, ignoreHeight);
                    for (Point p : ringPositions) {
                        points[i] = p;
                        i++;
                        if (i >= count) {
                            break;
                        }
                    }
                }
                break;
        }
    }

    /** 
     * Gets point by its index.
     * @param i position index
     * @return generated point
     */
    public final Point getPoint(final int i) {
        // Throws ArrayIndexOutOfBoundsException for i outside 0..count-1.
        return points[i];
    }

}
