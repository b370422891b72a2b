/*
 * Supplies icons for general shortcuts and for the widget's own preview image. Application
 * shortcuts prefer a bitmap stored in the widget bitmap cache under the shortcut's name, then fall
 * back to the launcher icon. Other actions take the icon set skin's bitmap for the action code.
 * The default bitmap first tries the cached full image, or a single piece when a fixed index was
 * given. It then tries the contact photo or custom image named by the data source's widget image
 * setting.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.actions.ActionHelper;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.launcher.AppListUtils;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.parts.CustomImages;

public final class GenericIconProvider extends IconProvider {
	
	/**
	 * -1 means no fixed slot, so createDefaultBitmap reads the full cached image rather than one
	 * piece.
	 */
	private final int fixedIndex;
	
	public GenericIconProvider(Kernel kernel, AnimationParams dataSource,
			WidgetConfig sourceLayout)
	{
		// Both constructors pass true for fallbackEnabled.
		super(kernel, dataSource, sourceLayout, true);
		this.fixedIndex = -1;
	}
	
	public GenericIconProvider(Kernel kernel, AnimationParams dataSource,
			int fixedIndex, GroupWidget groupWidget) {
		// The group widget goes where the base class takes its layout, so it is what the
		// WidgetBitmapCache is built from.
		super(kernel, dataSource, groupWidget, true);
		this.fixedIndex = fixedIndex;
	}

	@Override
	public Bitmap createBitmap(ShortcutItem source, Integer position, boolean inverse) {
		
		Bitmap result = null;
		ActionType action = source.actionType;
		
		if (action == ActionType.ACTION_APPLICATION) {
			if(ensureIndex()) {
				String bitmapName = source.getName();
				Bitmap iconBitmap = getHelper().bitmapForName(bitmapName);
				if(iconBitmap != null) {
					BitmapDrawable drawable = new BitmapDrawable(kernel.getAppResources(), iconBitmap);
					// A cached app icon is wrapped in a drawable and rendered by
					// IconRenderer.drawableIcon, and is returned directly rather than through
					// result.
					return IconRenderer.drawableIcon(kernel, drawable);
				}
			}
			// Reached when the cache is not loaded or holds no bitmap under that name.
			result = AppListUtils.loadIconFor(source.getName(), getKernel());
		} else {
			// The inverse flag only matters on this branch; the application branch does not use
			// it.
			result = getKernel().getComponents().getIconBitmapWithMode(getDataSource().getIconssetSkinName(), 
					source.getActionCode(), getDataSource(), inverse);
		}
		
		return result;
	}

	@Override
	public Drawable createDrawable(ShortcutItem source, Integer position) {
		// The label serves as the package key for both the cache lookup and
		// ActionHelper.getApplicationIcon. A null label gives a null drawable.
		String pkg = source.getLabel();
		Drawable result = null;
		if(pkg != null) {
			if(ensureIndex()) {
				String key = pkg;
				Bitmap iconBitmap = getHelper().bitmapForName(key);
				if(iconBitmap != null) {
					result = new BitmapDrawable(kernel.getAppResources(), iconBitmap);
				}
			}
			if(result == null) {
				Bitmap iconBitmap = ActionHelper.getApplicationIcon(getKernel(), pkg);
				result = new BitmapDrawable(kernel.getAppResources(), iconBitmap);
			}
		}
		return result;
	}

	@Override
	public Bitmap createDefaultBitmap() {
		if(ensureIndex()) {
			Bitmap iconBitmap;
			// Example: built with fixedIndex 2, the default bitmap is the cache piece for
			// CacheKeys.pieceKey(2).
			if(fixedIndex == -1) {
				iconBitmap = getHelper().bitmapForKeys(CacheKeys.fullKey());
			} else {
				iconBitmap = getHelper().bitmapForKeys(CacheKeys.pieceKey(fixedIndex));
			}
			if(iconBitmap != null) {
				return iconBitmap;
			}
		}
		
		Bitmap result = null;
		String previewMode = dataSource.getWidgetImage();
		
		// An empty widget image setting means there is no preview, so nothing is loaded.
		if(previewMode.length() == 0) {
			return null;
		}
		
		// Only the literal "contact" selects the contact photo. Any other value is loaded only
		// when CustomImages.isCustomKey accepts it; otherwise result stays null.
		if(previewMode.equals("contact")) {
			String dataId = dataSource.getContactKey();
			// Without a contact key, no photo is queried and the result is null.
			if(dataId != null) {
				int rawId = dataSource.getContactId();
				result = ContactQueries.getPhoto(
						kernel, rawId, dataId);
			}
		} else {
			if(CustomImages.isCustomKey(previewMode)) {
				result = CustomImages.loadBitmap(kernel, previewMode);
			}
		}
		return result;
	}
}
