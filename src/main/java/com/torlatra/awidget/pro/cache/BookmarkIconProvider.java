/*
 * Resolves the icon for a bookmark shortcut. The item's value is read as JSON to get a url, and
 * the bookmark manager's stored icon for that url is used. When no icon is stored, it falls back
 * to the widget bitmap cache piece for the item's slot. This provider never produces drawables,
 * and its default bitmap comes from IconLoader.loadIconBitmap.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.bookmarks.BookmarkEntry;

public class BookmarkIconProvider extends IconProvider {
	
	public BookmarkIconProvider(Kernel kernel, AnimationParams dataSource,
			WidgetConfig sourceLayout)
	{
		// Passes false for fallbackEnabled, so isFallbackEnabled reports false for this provider.
		super(kernel, dataSource, sourceLayout, false);
	}

	@Override
	public Bitmap createBitmap(ShortcutItem source, Integer position, boolean inverse) {
		
		ActionType action = source.actionType;
		ActionType filterAction = ActionType.ACTION_MORE;
		
		ItemStyled styledItem = source.getItem();
		if (styledItem != null) {
			String actionParams = styledItem.getValue();
			if(actionParams != null) {
				String url = Bookmark.getUrlFromJson(actionParams);
				if(url != null) {
					// Look up the stored bookmark by its url:
					BookmarkEntry bookmark = getKernel().getBookmarkManager().getImage(url);
					if(bookmark != null) {
						return bookmark.icon;
					}
					else if(ensureIndex()) {
						// A caller-given position wins. Otherwise the slot is looked up by
						// shortcut id in the map that ensureIndex has just built, which yields -1
						// for an id that is not in the list.
						int order = position == null ? indexOf(source) : position;
						return getHelper().bitmapForKeys(CacheKeys.pieceKey(order));
					}
				}
			}
		}
		// Null results when the item, its value or the url is missing, or when neither the
		// bookmark store nor a loaded cache supplies a bitmap.
		return null;
	}

	@Override
	public Drawable createDrawable(ShortcutItem source, Integer position) {
		return null;
	}

	@Override
	public Bitmap createDefaultBitmap() {
		return IconLoader.loadIconBitmap(this);
	}
}
