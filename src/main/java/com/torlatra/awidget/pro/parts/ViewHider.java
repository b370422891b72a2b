package com.torlatra.awidget.pro.parts;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torlatra.awidget.pro.external.DragListener;

/**
 * Hides the dragged view during a drag and restores it afterwards. There is only one saved background,
 * so an instance serves one drag at a time.
 */
public class ViewHider implements DragListener {
    private Drawable previousBackground;

    @Override
    public void onDragStart(View viewInDrag) {
        viewInDrag.setVisibility(View.INVISIBLE);
        previousBackground = viewInDrag.getBackground();
        viewInDrag.setBackgroundDrawable(new ColorDrawable(0xe0103010));
    }

    @Override
    public void onDragEnd(View viewInDrag) {
        if (viewInDrag != null)
        {
            viewInDrag.setVisibility(View.VISIBLE);
            viewInDrag.setBackgroundDrawable(previousBackground);
        }
    }
}
