/*
 * A down in a row's left quarter snapshots that row through startDrag, moves redraw the snapshot
 * at the finger, and an up or cancel ends the drag through stopDrag. dispatchDraw paints the
 * snapshot over the rows while it exists. Events that start or continue no drag go to the normal
 * ListView handling.
 */
package com.torlatra.awidget.pro.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place: a press on the left quarter of a row picks it
 * up, the row's image follows the finger, and lifting the finger reports the move to the drop
 * listener. Footer rows are not dragged.
 */
public class DragNDropListView extends ListView {
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragListener dragListener;

    /**
     * Still read after stopDrag, which leaves it as it is, so onDrop gets the row the drag began
     * on.
     */
    private int startPosition = INVALID_POSITION;
    private View dragView;
    private Bitmap dragImage;
    /**
     * Finger's distance from the picked row's top: a touch at 130 on a row whose top is 100 gives
     * 30, and with the finger at 200 the image is drawn from 170.
     */
    private int dragOffset;
    private int dragY;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a 400 px wide list only presses with x below 100 start a drag.
                if (x < getWidth() / 4 && startDrag(pointToPosition(x, y), y))
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragY = y;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    // Read before stopDrag; a cancel, or a release outside any row, ends the drag
                    // with no drop.
                    int endPosition = pointToPosition(x, y);
                    stopDrag();
                    if (ev.getAction() == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION && dropListener != null)
                        dropListener.onDrop(startPosition, endPosition);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDrag(int position, int y) {
        // With 6 rows of which 1 is a footer, position 5 and above are refused.
        if (position == INVALID_POSITION || position >= getCount() - getFooterViewsCount())
            return false;
        // Child views are indexed from the first visible row, so position minus first visible
        // picks the on-screen row.
        View row = getChildAt(position - getFirstVisiblePosition());
        // createBitmap refuses a zero size, so a row not yet laid out is not picked up.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0)
            return false;
        dragImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragImage));
        startPosition = position;
        dragOffset = y - row.getTop();
        dragY = y;
        dragView = row;
        if (dragListener != null)
            dragListener.onDragStart(row);
        invalidate();
        return true;
    }

    private void stopDrag() {
        if (dragListener != null)
            dragListener.onDragEnd(dragView);
        dragView = null;
        dragImage = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the lifted row floats above them, at the left edge.
        if (dragImage != null)
            canvas.drawBitmap(dragImage, 0, dragY - dragOffset, null);
    }
}
