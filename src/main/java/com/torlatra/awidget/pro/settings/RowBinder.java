/*
 * Fills a cached row's views for the item at a list position.
 */
package com.torlatra.awidget.pro.settings;

public interface RowBinder {
	void bindRow(final int position, ItemViewHolder holder);
}
