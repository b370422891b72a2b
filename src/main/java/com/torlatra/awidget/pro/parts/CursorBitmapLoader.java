/*
 * Loads a ShortcutItem's icon through the IconProvider. When that gives null, it renders a
 * generated widget icon from the item's label, taken in the data source's mode. So load only
 * returns null when both steps fail.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.cache.IconRenderer;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;

final class CursorBitmapLoader implements BitmapLoader<ShortcutItem>
{
	CursorBitmapLoader(IconProvider loader, Kernel kernel)
	{
		this.loader = loader;
		this.kernel = kernel;
	}

	final IconProvider loader;
	final Kernel kernel;

	@Override
	public Bitmap load(ShortcutItem item)
	{
		Bitmap res = loader.createBitmap(item, null, false);
		if (res == null)
			res = IconRenderer.renderWidgetIcon(kernel, ShortcutsPainter.getLabel(item, loader.getDataSource().getMode()), false, loader.getDataSource(), null);
		return res;
	}
}
