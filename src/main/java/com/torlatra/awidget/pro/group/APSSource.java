package com.torlatra.awidget.pro.group;

/**
 * Marks an item list source whose rows ItemListController binds in the group form.
 */
public interface APSSource {
}
