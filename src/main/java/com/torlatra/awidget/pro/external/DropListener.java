package com.torlatra.awidget.pro.external;

/**
 * Told by DragNDropListView that the row at position from was dropped at position to.
 */
public interface DropListener {
    void onDrop(int from, int to);
}
