/*
 * Gives an item's string key, which FallbackBitmapLoader renders as a generated icon.
 */
package com.torlatra.awidget.pro.parts;

public interface KeyExtractor<T>
{
	String getKey(T item);
}
