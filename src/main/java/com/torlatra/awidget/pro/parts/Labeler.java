/*
 * Turns an item into its display text. joinLabels calls it once for each non-null item.
 */
package com.torlatra.awidget.pro.parts;

public interface Labeler<T>
{
	String label (T item);
}
