package com.torlatra.awidget.pro.draw;

import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.pro.utils.Pair;

import java.util.ArrayList;

/**
 * Class to calculate layout for points.
 *
 */
class GridLayout {

    /** Full screen. */
    private final Rect outerRect;

    /** Rectangle of base icon. */
    private final Rect innerRect;

    /** Whether the start row is rounded instead of floored. */
    private final boolean roundRows;

    /** Visible column range. */
    private final Pair<Integer, Integer> columnRange;

    /** Basic margin / padding. */
    private final int padding;

    /** Size of basic icon. */
    private final int unitSize;

    /** Scale percent from 0 to 100. */
    private final int scalePercent;

    /** Columns count. */
    private final int columns;

    /** Rows count. */
    private final int rows;

    /** Top margin. */
    private final int topMargin;

    /**
     * Builds an instance.
     *
     * @param outerRect full rect of window
     * @param innerRect rect of window to use while counting
     * @param unitSize size of window of default icon
     * @param padding margin between two icons
     * @param full4x8layout whether layout is 4x8
     * @param scalePercent scale in percent
     * @param keepGrid not used by this layout
     * @param maxCount maximum layout points count
     * @param ignoreHeight whether the start row is rounded rather than floored
     * @param topMargin top margin
     */
    public GridLayout(final Rect outerRect, final Rect innerRect, final int unitSize, final int padding,
            final boolean full4x8layout, final int scalePercent, final boolean keepGrid, final int maxCount,
            final boolean ignoreHeight, final int topMargin) {
        this.outerRect = outerRect;
        this.innerRect = innerRect;

        this.unitSize = unitSize;
        this.scalePercent = scalePercent;

        // Corrected for scale.
        rows = Math.round(outerRect.height() / (this.unitSize * (this.scalePercent / 100.0f)));
        // Padding is scaled and rounded up.
        this.padding = (int) Math.ceil(padding * (this.scalePercent / 100.0));
        // The 4x8 layout measures columns by unit size, and the other grid by padding.
        columns = cellSpacing(scalePercent, outerRect, full4x8layout ? unitSize : padding);
        this.columnRange = visibleColumnRange(maxCount);
        this.roundRows = ignoreHeight;
        this.topMargin = topMargin;
    }

    /**
     * Find column range to place elements.
     * @param maxCount maximum items count
     * @return pair of first and last (exclusive) column
     */
    private Pair<Integer, Integer> visibleColumnRange(final int maxCount) {
        // Grids of 8 or fewer columns always use every column.
        final int offset = 8;
        final int leftOffset = 4;

        // This is the column index holding the base icon centre.
        int column = columns * innerRect.centerX() / outerRect.width();
        Pair<Integer, Integer> result;
        if (columns > offset) {
            // When free cells, less the reserve of 4, number fewer than columns + rows, all
            // columns are used.
            if ((columns * rows) - maxCount - leftOffset < columns + rows) {
                result = new Pair<Integer, Integer>(0, columns);
            } else {
                // Otherwise the window is about as wide as a square block holding the items. For
                // maxCount 15 that is ceil(sqrt(16)) + 1 = 5 columns, capped at the column count.
                int visibleColumns = (int) Math.ceil(Math.sqrt(maxCount + 1)) + 1;
                visibleColumns =  (visibleColumns > columns) ? columns : visibleColumns;

                // The window ends at the icon column. Icon column 7 with 5 visible columns gives
                // columns 3..8, exclusive end.
                int first = column >= visibleColumns ? (column - visibleColumns + 1) : 0;
                int last = first + visibleColumns;

                result = new Pair<Integer, Integer>(first, last);
            }
        } else {
            result = new Pair<Integer, Integer>(0, columns);
        }

        return result;
    }

    /**
     * Lay out all points in available rect.
     * @param points list into which all layed out points should be put
     * @param itemCount count of points to put
     */
    public final void layoutPoints(final ArrayList<Point> points, final int itemCount) {
        Integer leftColumn = columnRange.first;
        Integer rightColumn = columnRange.second;
        // Unit 100, scale 50 and scaled padding 20 give 100 - (100 - 40) / 2 = 70, which scales to
        // a fitUnitSize of 35.
        double centeredUnitSize = unitSize - (unitSize - (padding / (scalePercent / 100.0))) / 2;

        int fitUnitSize = (int) (centeredUnitSize * (scalePercent / 100.0));
        int columnsInLayout = rightColumn - leftColumn;
        // Line where everything ends if simple calculation of rows were made.
        int lastRowInLayout = (int) Math.ceil(itemCount / (double) (columnsInLayout));
        // If element is in the last and half-filled row and 'ceiled' calculation was made, it
        // does not affect layout.
        if (itemCount - (columnsInLayout * (lastRowInLayout - 1)) < columns * innerRect.centerX() / outerRect.width()) {
            lastRowInLayout -= 1;
        }
        final int itemsPadding = 5;
        // Row into which window must be scrolled (row where central icon starts).
        final int interestingRow = roundRows ? (int) Math.round((double) (innerRect.top - fitUnitSize / 2 - topMargin)
            / (fitUnitSize + itemsPadding)) : (int) Math.floor((double) (innerRect.top - fitUnitSize / 2 - topMargin)
            / (fitUnitSize + itemsPadding));
        // Scrolling never passes the last occupied row.
        final int actualRow = (interestingRow < lastRowInLayout) ? interestingRow : lastRowInLayout;
        final int actualColumnSpacing = outerRect.width() / columns;
        final double innerScaledRectRatio = -0.5;
        // This rect is centred on the icon with half the scaled icon size to each side. Cells
        // whose probes fall inside it are skipped.
        final Rect textFittedRect  = new Rect(
            (int) (innerScaledRectRatio * innerRect.width() * (scalePercent / 100.0)),
            (int) (innerScaledRectRatio * innerRect.height() * (scalePercent / 100.0)),
            (int) (-innerScaledRectRatio * innerRect.width() * (scalePercent / 100.0)),
            (int) (-innerScaledRectRatio * innerRect.height() * (scalePercent / 100.0)));
        // How much points has space from left. If there needs more offset items will be filled from the left side.
        final int innerColumn = -(innerRect.left + innerRect.width() / 2 - (actualColumnSpacing / 2));

        // The negative top offset shifts the grid up by actualRow rows.
        placePoints(points, itemCount, fitUnitSize, actualColumnSpacing, textFittedRect, innerColumn, -(fitUnitSize
            + itemsPadding)
            * actualRow);
    }

    /**
     * Utility points placement method.
     * @param points remote array to put points to
     * @param total count of points to place
     * @param unitSize size of points to place
     * @param spacing distance between columns
     * @param collRect rect to avoid
     * @param rightOffset actual X-offset
     * @param topOffset actual Y-offset
     */
    private void placePoints(final ArrayList<Point> points, final int total, final int unitSize, final int spacing,
            final Rect collRect, final int rightOffset, final int topOffset) {
        placeGrid(points, total, unitSize, spacing, collRect, rightOffset, topOffset, columnRange);
        // If the narrowed column range held too few cells, the grid is rebuilt across all columns.
        // The list is cleared first so no point appears twice.
        if (points.size() < total) {
            points.clear();
            placeGrid(points, total, unitSize, spacing, collRect, rightOffset, topOffset, new Pair<Integer, Integer>(0,
                    columns));
        }
    }

    /**
     * Actually places points from top to down.
     * A cell is skipped when its upper-left or lower-right probe point
     * lies inside the rect to avoid.
     * @param points points receive array
     * @param total count of points to be placed - maxiamum count
     * @param unitSize supposed size of icon got from sizes - actual size is smaller
     * @param spacing distance between two columns in wraplayout
     * @param collRect rect to avoid
     * @param rightOffset actual X-offset
     * @param column column range to limit number of icons
     * @param topOffset actual Y-offset
     */
    private void placeGrid(final ArrayList<Point> points, final int total, final int unitSize, final int spacing,
            final Rect collRect, final int rightOffset, final int topOffset, final Pair<Integer, Integer> column) {
        Integer firstColumn = column.first;
        Integer lastColumn = column.second;
        final int heightStep = 5;
        for (int row = 0; row < rows; ++row) {
            for (int col = firstColumn; col < lastColumn; ++col) {
                // The probes sit a quarter of a cell before and after the cell centre on each
                // axis.
                int[] pointsX = {((col * spacing) + rightOffset - (spacing / 4)),
                        ((col * spacing) + rightOffset + (spacing / 4))};
                int[] pointsY = {((row * unitSize) + topOffset + heightStep * row - (unitSize / 4)),
                        ((row * unitSize) + topOffset + heightStep * row + (unitSize / 4))};
                if (!collRect.contains(pointsX[0], pointsY[0]) && !collRect.contains(pointsX[1], pointsY[1])) {
                    // The placed y adds 5 pixels per row, and the probes above are tested with
                    // that gap.
                    points.add(new Point((col * spacing) + rightOffset, (row * unitSize) + topOffset + heightStep * row));
                    if (points.size() >= total) {
                        break;
                    }
                }
            }
            if (points.size() >= total) {
                break;
            }
        }
    }

    /**
     * Basic columns count calculation.
     * @param scalePercent grid scale in percent
     * @param rect area rect
     * @param padding padding / interleave
     * @return columns count
     */
    private int cellSpacing(final int scalePercent, final Rect rect, final int padding) {
        // Cell width is padding scaled by percent, and the column count is truncated. Width 480
        // with cell 60 at 100% gives 8.
        return (int) (rect.width() / (padding * scalePercent / 100.0));
    }

}
