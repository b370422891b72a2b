package com.torlatra.awidget.pro.settings;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.params.AnimationParams;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.parts.IconSource;
import com.torlatra.awidget.pro.parts.ItemIcons;
import com.torlatra.awidget.pro.parts.LabelSource;
import com.torlatra.awidget.pro.specs.ActionButton;

import java.util.ArrayList;

/**
 * Renders item icons through ItemIcons, with the default icon for the item type from config as
 * fallback.
 */
public class ItemBitmapProvider<T> implements BitmapProvider {
	private final Kernel kernel;
	final AnimationParams config;
	private final ArrayList<T> items;
	private final IconSource<T> resolver;

	public ItemBitmapProvider(Kernel kernel,
							  ArrayList<T> items,
							  IconSource<T> resolver,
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
		LabelSource labelResolver = new ItemLabelResolver(this);
		return ItemIcons.renderIcon(kernel, items, cacheEntryId, resolver, labelResolver, ItemIcons.getDefaultIcon(kernel, config.getItemType()), true, config);
	}

	/**
	 * The item's class must match config's item type: 0 ActionButton, 1 GroupItem, 2 LauncherItem,
	 * 3 Bookmark. Any other type gives "". A mismatched item throws ClassCastException.
	 */
	public static <T> String labelOf(AnimationParams config, T item) {
		switch (config.getItemType()) {
			case 0: return ((ActionButton)item).getTitle();
			case 1: return ((GroupItem)item).getDescription();
			case 2: return ((LauncherItem)item).getLabel();
			case 3: return ((Bookmark)item).getDisplayTitle();
		}
		return "";
	}
}
