/*
 * Base class for icon providers. It holds the kernel, data source and layout, and lazily builds
 * two things on the first ensureIndex: a WidgetBitmapCache for the layout, and a map from shortcut
 * id to position in the data source's shortcut list. Subclasses call ensureIndex before using
 * getHelper or indexOf. releaseIndex drops a loaded cache so the next ensureIndex rebuilds both.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.contracts.AnimationParams;

import java.util.ArrayList;

public abstract class IconProvider {
	protected final Kernel kernel;
	protected final AnimationParams dataSource;
	private final WidgetConfig sourceLayout;
	
	/**
	 * Maps each ShortcutItem id to its index in dataSource.getShortcuts(). It is only filled by
	 * ensureIndex.
	 */
	private SparseIntArray positionIndex;
	private WidgetBitmapCache helper;
	private boolean indexBuilt;
	private boolean fallbackEnabled;
	
	public IconProvider(Kernel kernel, AnimationParams dataSource, WidgetConfig sourceLayout,
			boolean fallbackEnabled) {
		this.kernel = kernel;
		this.dataSource = dataSource;
		this.sourceLayout = sourceLayout;
		// With no layout there is nothing to cache, so the index counts as already built and
		// ensureIndex returns false without ever creating a helper.
		this.indexBuilt = sourceLayout == null;
		this.fallbackEnabled = fallbackEnabled;
	}
	
	public abstract Bitmap createBitmap(ShortcutItem source, Integer position, boolean inverse);
	public abstract Drawable createDrawable(ShortcutItem source, Integer position);
	public abstract Bitmap createDefaultBitmap();
	
	public final Kernel getKernel() {
		return kernel;
	}
	
	public final AnimationParams getDataSource() {
		return dataSource;
	}
	
	public final void releaseIndex(boolean delete) {
		// Only a loaded cache is released. An unloaded one stays in place, and ensureIndex keeps
		// returning false for it.
		if(helper != null && helper.isLoaded()) {
			indexBuilt = false;
			helper = null;
		}
	}
	
	public boolean ensureIndex()
	{
		// After the first build nothing is rebuilt; the answer is just whether a loaded cache
		// exists.
		if(indexBuilt) {
			return helper != null && helper.isLoaded();
		} else {
			// Set before building, so an unloaded result is not rebuilt on later calls.
			indexBuilt = true;
			SparseIntArray indexPosition = new SparseIntArray();
			ArrayList<ShortcutItem> shortcuts = dataSource.getShortcuts();
			final int size = shortcuts.size();
			for(int i = 0; i < size; i++) {
				ShortcutItem sh = shortcuts.get(i);
				// If two shortcuts share an id, the later position overwrites the earlier one.
				indexPosition.put(sh.getId(), i);
			}
			positionIndex = indexPosition;
			helper = new WidgetBitmapCache(kernel, sourceLayout);
			return helper.isLoaded();
		}
	}
	
	protected final int indexOf(ShortcutItem item) {
		WidgetBitmapCache cache = helper;
		SparseIntArray index = positionIndex;
		// Requires a prior ensureIndex that built the map. Returns -1 when the id is absent.
		return positionIndex.get(item.getId(), -1);
	}
	
	public WidgetBitmapCache getHelper() {
		WidgetBitmapCache helper2 = helper;
		return helper;
	}
	
	public final boolean isFallbackEnabled() {
		return fallbackEnabled;
	}
}
