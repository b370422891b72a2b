package com.torlatra.awidget.pro.external;

import android.view.View;

/**
 * Told when DragNDropListView picks up a row and when it lets it go.
 */
public interface DragListener {
    void onDragStart(View viewInDrag);

    void onDragEnd(View viewInDrag);
}
