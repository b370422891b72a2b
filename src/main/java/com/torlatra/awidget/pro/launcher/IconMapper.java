/*
 * Maps an item to the LauncherItem whose icon and label get loaded and cached.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.contracts.Item;

public interface IconMapper<T extends Item>
{
	LauncherItem map(T item);
}
