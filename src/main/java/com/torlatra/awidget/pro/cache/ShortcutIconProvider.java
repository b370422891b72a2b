/*
 * Supplies icons for group shortcuts. When the widget bitmap cache is loaded, bitmaps come from
 * the cached piece for the item's slot; otherwise they come from the group item's custom image or
 * contact photo. Drawables are built by IconDrawableFactory from a bitmap looked up by key, either
 * through the cache or through AppListUtils.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.draw.IconDrawableFactory;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.AppListUtils;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class ShortcutIconProvider extends IconProvider {
	
	public ShortcutIconProvider(Kernel kernel, AnimationParams dataSource,
			WidgetConfig sourceLayout)
	{
		super(kernel, dataSource, sourceLayout, true);
	}

	@Override
	public Bitmap createBitmap(ShortcutItem source, Integer position, boolean inverse) {
		ItemStyled item = source.getItem();
		if(item != null) {
			if(ensureIndex()) {
				// A caller-given position wins; otherwise the slot comes from the id map, which
				// gives -1 for an unknown id.
				final int order = position == null ? indexOf(source) : position;
				return getHelper().bitmapForKeys(CacheKeys.pieceKey(order));
			} 
			else {
				// Items reaching this branch must be GroupItem instances, or the cast throws
				// ClassCastException.
				GroupItem groupItem = (GroupItem)item;
				// When ValueUtils.isBitSet(1, groupItem.order) holds, no icon is loaded.
				if(!ValueUtils.isBitSet(1, groupItem.order)) 
				{
					return IconLoader.loadItemIcon(kernel, groupItem);
				} else {
					return null;
				}
			}
		}
		return null;
	}
	
	@Override
	public Drawable createDrawable(ShortcutItem source, Integer position) {
		Drawable result = null;
		int appType = source.getActionCode();
		
		// With no child items, the value must decode as a length-prefixed package, but the raw
		// value, not the decoded package, is the lookup key. If decoding fails, result stays null.
		if(source.getItemCount() == 0) {
			String app = source.getValue();
			if(app != null && LengthPrefixCodec.getValue(app) != null) {
				Bitmap icon = loadBitmap(app);
				result = IconDrawableFactory.createDrawable(kernel, icon, appType, dataSource);
			}
		} else {
			String imageName = source.getName();
			// A null name still yields a drawable, created with a null bitmap.
			Bitmap icon = imageName == null ? null : loadBitmap(imageName);
			result = IconDrawableFactory.createDrawable(kernel, icon, appType, dataSource);
		}
		return result;
	}
	
	private Bitmap loadBitmap(String key)
	{
		// With a loaded cache, a key missing from it gives null without trying AppListUtils.
		if(ensureIndex()) {
			return getHelper().bitmapForName(key);
		} else {
			return AppListUtils.loadIconFor(key, getKernel());
		}
	}

	@Override
	public Bitmap createDefaultBitmap() {
		return IconLoader.loadIconBitmap(this);
	}
}
