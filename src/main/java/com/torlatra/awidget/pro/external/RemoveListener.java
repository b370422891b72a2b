package com.torlatra.awidget.pro.external;

/**
 * Set on DragNDropListView beside the drop listener; its implementors take no callback.
 */
public interface RemoveListener {
}
