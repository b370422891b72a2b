package com.torlatra.awidget.pro.draw;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Class to calculate layout for points.
 *
 */
class RingLayout {

    /** Full screen. */
    private final Rect outerRect;

    /** Rectangle of base icon. */
    private final Rect innerRect;

    /** Distance between rings. */
    private final int spacing;

    /** Half of the icon size. */
    private final int iconSizeDiv2;

    /** Size of base icon. */
    private final int size;

    /** Scale percent from 0 to 100. */
    private final int scalePercent;

    /** Top margin. */
    private final int topMargin;

    /**
     * Builds an instance.
     * @param outerRect rectangle - available working screen area
     * @param innerRect rect - icons rectangle
     * @param size diameter of the smallest circle
     * @param interleave distance between arcs
     * @param scalePercent grid scale in percent
     * @param topMargin margin from the top
     */
    public RingLayout(final Rect outerRect, final Rect innerRect, final int size, final int interleave,
        final int scalePercent, final int topMargin) {

        this.outerRect = outerRect;
        this.innerRect = innerRect;
        this.scalePercent = scalePercent;

        // Spacing scales with the percent, e.g. interleave 80 at 50% gives 40, and iconSizeDiv2 is
        // then 18.
        spacing = (int) (interleave * (this.scalePercent / 100.0));
        iconSizeDiv2 = spacing / 2 - 2;
        this.size = size;
        this.topMargin = topMargin;
    }

    /**
     * Adds points for specified ring.
     * @param shell number of ring
     * @param points list of points to which are added
     * @param ignoreHeight whether height should be ignored
     */
    public final void collectPoints(final int shell, final ArrayList<Point> points, final boolean ignoreHeight) {
        // The usable area loses topMargin at the top.
        Rect extendedRect = new Rect(outerRect.left, outerRect.top + topMargin, outerRect.right, outerRect.bottom);
        // Ring radius is half the base size plus spacing per ring, measured to the ring middle.
        // Size 60, spacing 40, shell 1 gives 30 + 60 = 90.
        double baseRadius = (((double) size) / 2 + spacing * (shell + 0.5));

        // The open side is always measured for shell 0, so every ring shares one orientation.
        int openSide = findOpenSide(0);
        // For open sides 1, 5 and 6 the arc is walked backwards.
        int dir = ((openSide != 5) && (openSide != 6) && (openSide != 1)) ? 1
            : -1;

        int sectCount = sectorCount(openSide);
        int sectCountFitted = scaledCount(shell, sectCount);
        // On a full circle the end angle equals the start, so the step divides by the full count.
        // Partial arcs divide by count-1 so both ends get a point. For example, 8 points on a
        // circle step by pi/4, and 5 points on a half arc also step by pi/4.
        int realSectCount = (sectCount == 4) ? (sectCountFitted) : (sectCountFitted - 1);

        double startAngle = startAngle(openSide);
        double arcLen = sectorSpan(sectCount);

        for (int i = 0; i < sectCountFitted; ++i) {
            double curAngle = 0;
            if (dir > 0) {
                curAngle = i * arcLen / realSectCount + startAngle;
            } else {
                curAngle = (startAngle + arcLen - i * arcLen / (sectCountFitted - 1));
            }

            // Offsets are relative to the base icon centre. Screen y grows downward, so pi/2
            // points below the icon.
            int pointX = (int) (Math.cos(curAngle) * baseRadius);
            int pointY = (int) (Math.sin(curAngle) * baseRadius);
            int iconLeft = innerRect.centerX() + pointX - iconSizeDiv2;
            int iconTop = innerRect.centerY() + pointY - iconSizeDiv2;

            // A point is kept only if its icon box lies inside the usable area. With ignoreHeight
            // the top edge is tested topMargin lower, and the bottom edge is always tested an
            // extra half size lower.
            if (extendedRect.contains(iconLeft, iconTop + (ignoreHeight ? topMargin : 0), innerRect.centerX() + pointX
                    + iconSizeDiv2, innerRect.centerY() + pointY + iconSizeDiv2 + iconSizeDiv2)) {
                points.add(new Point(pointX, pointY));
            }
        }
    }

    /**
     * Grid scaled icons count calculating routine.
     * @param section section number
     * @param sectCount sections count
     * @return scaled icons count
     */
    private int scaledCount(final int section, final int sectCount) {
        double normalCount = baseCount(section, sectCount);
        double normalScaleFactor = scalePercent / 100.0;
        // A smaller scale gives more points. Base 8 at 50% becomes 16; at 80% it becomes 10.
        return (int) Math.round(normalCount / normalScaleFactor);
    }

    /**
     * Grid normal icons count calculating routine.
     * @param section section number
     * @param sectCount sections count
     * @return basic icons count
     */
    private int baseCount(final int section, final int sectCount) {
        // Counts per ring for full, half and quarter arcs. Rings past 4 reuse the last value.
        // sectorCount only yields 4, 2 or 1.
        switch (sectCount) {
            case 4:
                switch (section) {
                    case 0:
                        return 8;
                    case 1:
                        return 14;
                    case 2:
                        return 20;
                    case 3:
                        return 25;
                    case 4:
                        return 30;
                    default:
                        return 35;
                }
            case 2:
                switch (section) {
                    case 0:
                        return 5;
                    case 1:
                        return 9;
                    case 2:
                        return 11;
                    case 3:
                        return 14;
                    case 4:
                        return 18;
                    default:
                        return 25;
                }
            case 1:
                switch (section) {
                    case 0:
                        return 3;
                    case 1:
                        return 5;
                    case 2:
                        return 6;
                    case 3:
                        return 8;
                    case 4:
                        return 10;
                    default:
                        return 12;
                }
            default:
                return 0;
        }
    }

    /**
     * Returns the quoter count (sector count) for the open side of circle.
     * @param openSide open side code as returned by findOpenSide
     * @return quoter count
     */
    private int sectorCount(final int openSide) {
        // One open side gives a half circle and an open corner a quarter. No clear opening gives a
        // full circle.
        switch (openSide) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 2;
            case 5:
            case 6:
            case 7:
            case 8:
                return 1;
            default:
                return 4;
        }
    }

    /**
     * Returns span angle for given number of quoters.
     * @param sectCount quoter count
     * @return span angle
     */
    private double sectorSpan(final int sectCount) {
        switch (sectCount) {
            case 1:
                return Math.PI / 2;
            case 2:
                return Math.PI;
            default:
                return 2 * Math.PI;
        }
    }

    /**
     * Returns start angle for given position of open side.
     * @param openSide open side code as returned by findOpenSide
     * @return start angle
     */
    private double startAngle(final int openSide) {
        // Angles are in radians with y downward. Side 1 runs backwards from 3pi/2 to pi/2 through
        // pi, so the arc bulges left. Side 3 spans pi..2pi, above the icon. Side 8 spans 0..pi/2,
        // toward the bottom right.
        switch (openSide) {
            case 1:
                return Math.PI / 2;
            case 2:
                return 3 * Math.PI / 2;
            case 3:
                return Math.PI;
            case 4:
                return 0;
            case 5:
                return Math.PI;
            case 6:
                return Math.PI / 2;
            case 7:
                return 3 * Math.PI / 2;
            case 8:
                return 0;
            default:
                return Math.PI;
        }
    }

    /**
     * Returns open side by the free space around the icon rect.
     * @param shell ring number
     * @return open side code: 1 left, 2 right, 3 top, 4 bottom, 5 top left, 6 bottom left,
     *         7 top right, 8 bottom right, 0 none
     */
    private int findOpenSide(final int shell) {
        // Below, twice the distance is required. For size 60 and shell 0 that means 60 pixels free
        // above, left and right, and 120 below.
        int distance = size * (shell + 1);
        boolean top = innerRect.top - distance > outerRect.top;
        boolean bottom = innerRect.bottom + 2 * distance < outerRect.bottom;
        boolean left = innerRect.left - distance > outerRect.left;
        boolean right = innerRect.right + distance < outerRect.right;

        // If both vertical sides are free, only a single free horizontal side counts. When all
        // four sides are free, the result is 0 and a full circle is drawn.
        if (bottom && top) {
            if (left && !right) {
                return 1;
            } else if (!left && right) {
                return 2;
            }
        } else if (!bottom && top) {
            if (left && !right) {
                return 5;
            } else if (!left && right) {
                return 7;
            } else if (left && right) {
                return 3;
            }
        } else if (bottom && !top) {
            if (left && !right) {
                return 6;
            } else if (!left && right) {
                return 8;
            } else if (left && right) {
                return 4;
            }
        }

        return 0;
    }

}
