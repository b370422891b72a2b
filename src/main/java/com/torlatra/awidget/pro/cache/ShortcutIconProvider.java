package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.model.AnimationParams;
import com.torlatra.awidget.pro.model.ItemStyled;
import com.torlatra.awidget.pro.draw.IconDrawableFactory;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.LauncherIconLoader;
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
			// Uses the cached sheet piece when the cache loads. Otherwise it builds the icon from
			// the item itself.
			if(ensureIndex()) {
				final int order = position == null ? indexOf(source) : position;
				final String key = CacheKeys.pieceKey(order);
				return getHelper().bitmapForName(key);
			} 
			else {
				// Without a cache, the item must be a GroupItem, or this cast fails.
				GroupItem groupItem = (GroupItem)item;
				// When ValueUtils.hasFlag(1, groupItem.order) holds, no icon is loaded.
				if(!ValueUtils.hasFlag(1, groupItem.order)) 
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
		int appType = source.getIconType();
		
		// Icon type 0 reads an app key, and only when LengthPrefixCodec can decode it. Otherwise
		// no drawable is made.
		if(appType == 0) {
			String app = source.getAppKey();
			if(app != null && LengthPrefixCodec.getValue(app) != null) {
				Bitmap icon = loadBitmap(app);
				result = IconDrawableFactory.createDrawable(kernel, icon, appType, dataSource);
			}
		} else {
			String imageName = source.getImageName();
			// A null image name still goes to the factory, with a null bitmap.
			Bitmap icon = imageName == null ? null : loadBitmap(imageName);
			result = IconDrawableFactory.createDrawable(kernel, icon, appType, dataSource);
		}
		return result;
	}
	
	/**
	 * The cache is looked up by name here, not by position; without it the launcher loader is
	 * used.
	 */
	private Bitmap loadBitmap(String key)
	{
		if(ensureIndex()) {
			return getHelper().bitmapForName(key);
		} else {
			return LauncherIconLoader.loadIcon(key, getKernel());
		}
	}

	@Override
	public Bitmap createDefaultBitmap() {
		return IconLoader.loadIconBitmap(this);
	}
}
