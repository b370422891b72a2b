package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.bookmarks.BookmarkListHelper;

import java.util.ArrayList;

/**
 * Test fixture: a stored bookmark widget whose favicons are solid colours.
 */
public final class TestWidgets {

	public static WidgetConfig bookmarks(Kernel kernel, int widgetId, int... colors) throws Exception {
		WidgetSettings settings = new WidgetSettings(kernel, widgetId);
		settings.putString(kernel, "WidgetType", "b");
		// speed 0: no animation, every frame is the last one
		settings.putInt(kernel, "LocalAnimationSpeed", 0);
		ArrayList<String> lines = new ArrayList<String>();
		for (int i = 0; i < colors.length; i++) {
			String url = "http://site" + i + ".test/";
			lines.add(Bookmark.buildJson(url, "Site " + i, null, null, null, null));
			Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			icon.eraseColor(colors[i]);
			// The favicon is keyed by the bookmark's URL; that is how a test's colour reaches the
			// drawn shortcut.
			kernel.getBookmarkManager().addImage(url, icon);
		}
		settings.putString(kernel, "ListBookmarks", BookmarkListHelper.serializeKeys(lines));
		// Called only after every setting is written, because the widget is built from what is
		// stored.
		return WidgetFactory.createWidget(kernel, widgetId);
	}
}
