/*
 * Resolves icons for shortcuts whose value holds a package in length-prefixed form. It tries, in
 * order: the parts factory's bitmap for that package, the cached piece for the item's slot, then
 * the launcher item's bitmap. When no launcher item exists and external storage is not ready, it
 * returns a text bitmap carrying the no-SD-card message, built once and kept. No drawables are
 * produced.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.FileUtils;

public class NoSdCardIconProvider extends IconProvider {
	
	/**
	 * Built lazily by createNoSdCardBitmap and reused for every later miss on this provider.
	 */
	private Bitmap noSdCardBitmap = null;
	
	public NoSdCardIconProvider(Kernel kernel, AnimationParams dataSource,
			WidgetConfig sourceLayout)
	{
		super(kernel, dataSource, sourceLayout, false);
	}

	@Override
	public Bitmap createBitmap(ShortcutItem source, Integer position, boolean inverse) {
		ActionType action = source.actionType;
		ActionType filterAction = ActionType.ACTION_MORE;
		
		ItemStyled styledItem = source.getItem();
		if (styledItem == null) {
			return null;
		}
		
		String actionParams = styledItem.getValue();
		if(actionParams == null) {
			return null;
		}
		
		// LengthPrefixCodec.getValue extracts the package; null means no package could be read
		// from the value.
		String pkg = LengthPrefixCodec.getValue(actionParams);
		if(pkg == null) {
			return null;
		}
		
		Bitmap iconBitmap = getKernel().getPartsFactory().getBitmap(pkg);
		
		if (iconBitmap != null) {
			return iconBitmap;
		}
		else if (ensureIndex()) {
			int order = position == null ? indexOf(source) : position;
			return getHelper().bitmapForKeys(CacheKeys.pieceKey(order));
		} else {
			
			LauncherItem item = kernel.getPartsFactory().getInfo(pkg);
			
			if(item != null) {
				iconBitmap = kernel.getPartsFactory().loadBitmap(item);
				if(iconBitmap != null) {
					return iconBitmap;
				}
			} else {
				// The placeholder is returned only for a missing launcher item while storage is
				// unavailable. With storage ready, or with an item whose bitmap fails to load, the
				// result is null.
				if(!FileUtils.isExternalStorageReady()) {
					return createNoSdCardBitmap(getKernel());
				}
			}
			
			return null;
		}
	}

	@Override
	public Drawable createDrawable(ShortcutItem source, Integer position) {
		return null;
	}

	@Override
	public Bitmap createDefaultBitmap() {
		return IconLoader.loadIconBitmap(this);
	}
	
	private final Bitmap createNoSdCardBitmap(Kernel kernel) {
		if(noSdCardBitmap != null) {
			return noSdCardBitmap;
		} else {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			
			// Renders the no_sd_card string resource with an anti-aliased, left-aligned fill
			// paint.
			BitmapDrawable textBitmap = BitmapUtils.createTextBitmap(
					kernel, paint, kernel.getStringResource(R.string.no_sd_card), 12);
			
			// Scaled to a square whose side is the kernel's pressed-button width; for example, a
			// width of 96 gives a 96×96 bitmap.
			int size = kernel.getButtonPressedWidth();
			Bitmap result = BitmapUtils.drawableToBitmapSize(textBitmap, size, size);
			noSdCardBitmap = result;
			
			return noSdCardBitmap;
		}
	}
}
