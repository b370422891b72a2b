package com.torlatra.awidget.pro.parts;

import android.view.View;

import com.torlatra.awidget.pro.external.DragListener;

/**
 * Hides the dragged view during a drag and restores it afterwards. There is only one saved colour,
 * so an instance serves one drag at a time.
 */
public class ViewHider implements DragListener {
    private int previousBackground;

    @Override
    public void onDragStart(View viewInDrag) {
        viewInDrag.setVisibility(View.INVISIBLE);
        previousBackground = viewInDrag.getDrawingCacheBackgroundColor();
        viewInDrag.setBackgroundColor(0xe0103010);
    }

    @Override
    public void onDragEnd(View viewInDrag) {
        if (viewInDrag != null)
        {
            viewInDrag.setVisibility(View.VISIBLE);
            viewInDrag.setBackgroundColor(previousBackground);
        }
    }
}
