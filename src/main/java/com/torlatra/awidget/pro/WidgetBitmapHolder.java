/*
 * Builds a widget's thumbnail bitmap once, at construction. It creates the widget config, derives
 * default settings from it, picks an icon provider for those settings, draws the thumbnail and
 * then releases the provider's index. isShowable is a separate check that reads the widget's
 * stored settings.
 */
package com.torlatra.awidget.pro;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.draw.LinkThumbnail;
import com.torlatra.awidget.pro.settings.DefaultSettings;

public class WidgetBitmapHolder {
	public final int widgetId;
	private Bitmap bitmap;

	public WidgetBitmapHolder(int widgetId, Kernel kernel) {
		this.widgetId = widgetId;
		initBitmap(kernel);
	}

	private void initBitmap(Kernel kernel) {
		WidgetConfig widget = WidgetFactory.createWidget(kernel, widgetId, null);
		DefaultSettings localIcon = new DefaultSettings(kernel, widget, null);

		IconProvider iconProvider = WidgetFactory.createViewHandler(kernel, localIcon, widget);
		bitmap = LinkThumbnail.createThumbnail(kernel, widget, localIcon, iconProvider);
		// Released only after createThumbnail has finished using the provider.
		iconProvider.releaseIndex(true);
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

    public static boolean isShowable(Kernel kernel, int widgetId) {
    	WidgetSettings widgetData = new WidgetSettings(kernel, widgetId);

    	// A widget whose shortcut is unset is never showable; otherwise the shortcut flag decides.
    	if (ShortcutChecks.isShortcutUnset(kernel, widgetData)) {
    		return false;
    	} else {
    		return ShortcutChecks.hasShortcutFlag(kernel, widgetData);
    	}
    }
}
