package com.torlatra.awidget.pro.settings;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.LauncherItem2;
import com.torlatra.awidget.pro.parts.BitmapLoader;
import com.torlatra.awidget.pro.parts.IconGridRenderer;
import com.torlatra.awidget.pro.parts.KeyExtractor;
import com.torlatra.awidget.pro.specs.ShortcutItem;

import java.util.ArrayList;

/**
 * Renders item icons through IconGridRenderer, with the default icon for the item type from config as
 * fallback.
 */
public class ItemBitmapProvider<T> implements BitmapProvider {
	private final Kernel kernel;
	final AnimationParams config;
	private final ArrayList<T> items;
	private final BitmapLoader<T> resolver;

	public ItemBitmapProvider(Kernel kernel,
							  ArrayList<T> items,
							  BitmapLoader<T> resolver,
							  AnimationParams config) {
		this.kernel = kernel;
		this.items = items;
		this.resolver = resolver;
		this.config = config;
	}

	/**
	 * A new label resolver is made for each call and reads this provider's config.
	 */
	@Override
	public Bitmap getBitmap(String cacheEntryId) {
		KeyExtractor<T> labelResolver = new ItemLabelResolver(this);
		return IconGridRenderer.buildIcon(kernel, items, cacheEntryId, resolver, labelResolver, IconGridRenderer.isSingle(kernel, config.getMode()), true, config);
	}

	/**
	 * The item's class must match config's item type: 0 ShortcutItem, 1 GroupItem, 2 LauncherItem2,
	 * 3 Bookmark. Any other type gives "". A mismatched item throws ClassCastException.
	 */
	public static <T> String labelOf(AnimationParams config, T item) {
		switch (config.getMode()) {
			case 0: return ((ShortcutItem)item).getValue();
			case 1: return ((GroupItem)item).getDescription();
			case 2: return ((LauncherItem2)item).getLabel();
			case 3: return ((Bookmark)item).getDisplayTitle();
		}
		return "";
	}
}
