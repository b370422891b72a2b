/*
 * Keeps a lazily built map from package key to LauncherItem for the launcher apps found by
 * LauncherAppHelper, plus a SparseArray of rendered icons keyed by LauncherItem.id. Public lookups
 * call ensureLoaded first, so the first lookup triggers refresh, and later refresh calls add newly
 * found apps and drop entries whose apps no longer resolve. getApp decodes a length-prefixed entry
 * string into a map key and an optional label, then wraps the stored item in a LauncherItem2. The
 * resolveInfos list is only stored and returned here.
 */
package com.torlatra.awidget.pro.parts;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.cache.BitmapCacheLoader;
import com.torlatra.awidget.pro.helpers.ActivityResolver;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;
import com.torlatra.awidget.pro.launcher.LauncherItem2;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class AppIconsManager
{
	private final Kernel kernel;
	
	public AppIconsManager(Kernel kernel)
	{
		this.kernel = kernel;
	}	
	
	public final void setResolveInfos(List<ResolveInfo> resolveInfos)
	{
		this.resolveInfos = resolveInfos;
	}

	public final List<ResolveInfo> getResolveInfos()
	{
		return resolveInfos;
	}
	
	private List<ResolveInfo> resolveInfos = null;
	/**
	 * Stays null until the first refresh; ensureLoaded treats null as "not scanned yet".
	 */
	private HashMap<String, LauncherItem> appInfoMap;
	/**
	 * Entries are only ever added here, keyed by LauncherItem.id, so a rendered icon is reused for
	 * the lifetime of this manager.
	 */
	private final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();	
	
	public final synchronized void refresh()
	{			
		Kernel.logTrace("updateListInstalledApplications1");		
		// The map is created once and reused, so existing LauncherItems, including labels set by
		// getApp, survive later refreshes.
		if (appInfoMap == null)
			appInfoMap = new HashMap<String, LauncherItem>();
		final HashMap<String, LauncherItem> packages = appInfoMap;
							
		List<ResolveInfo> items = LauncherAppHelper.getLauncherApps(kernel, false);
		
		for (ResolveInfo info : items)
		{
			if (info == null || info.activityInfo == null)
				continue;
			
			String key = LauncherItem.packageKeyOf(info);
			// Only keys not yet present are added; an existing item keeps its original
			// ResolveInfo.
			if (!packages.containsKey(key))
				packages.put(key, new LauncherItem(kernel, info));
		}
		
		// Drop entries of applications that are no longer installed
		if (items.size() < packages.size())
		{
			// Keys are collected first and removed afterwards, because removing from the HashMap
			// while iterating its entrySet would throw ConcurrentModificationException.
			ArrayList<String> keysToRemove = new ArrayList<String>();
			for (Map.Entry<String, LauncherItem> item : packages.entrySet())
			{			
				ResolveInfo foundItem = LauncherItem.findResolveInfo(items, item.getKey());
				if (foundItem == null)				
					keysToRemove.add(item.getKey());				
			}			
			for (String key : keysToRemove)
				packages.remove(key);			
		}
		Kernel.logTrace("updateListInstalledApplications2");
	}	
	
	/**
	 * Copies the map values into a new list, in HashMap iteration order, not install or label
	 * order.
	 */
	public final ArrayList<LauncherItem> getAppInfos() {
		ensureLoaded();
		
		ArrayList<LauncherItem> list = null;
		if (appInfoMap != null) {
			list = new ArrayList<LauncherItem>(appInfoMap.size());
			for (Map.Entry<String, LauncherItem> entry : appInfoMap.entrySet())
				list.add(entry.getValue());
		}
		return list;
	}	
		
	private void ensureLoaded() {
		if (appInfoMap == null)
			refresh();
	}

	public final ArrayList<LauncherItem2> getAppsFromList(ArrayList<String> packageList)
	{
		return getAppsFromArray(ArrayUtils.listToStringArray(packageList));
	}
	
	/**
	 * Keeps input order, but skips null names and names that getApp cannot resolve, so the result
	 * can be shorter than the input.
	 */
	public final ArrayList<LauncherItem2> getAppsFromArray(String[] packageList)
	{
		ensureLoaded();		
		Kernel.logTrace("AppIconsManager.getList.Start");
		ArrayList<LauncherItem2> list = new ArrayList<LauncherItem2>(packageList.length);
		for (String packageName : packageList)
			if (packageName != null)
			{
				LauncherItem2 info = getApp(packageName);
				if (info != null)
					list.add(info);
			}
		Kernel.logTrace("AppIconsManager.getList.End");				
		return list;
	}
	
	/**
	 * The raw package from LengthPrefixCodec.getValue is the map key. The decoded label is written
	 * into the shared LauncherItem only when stripPrefix gives null, the item has no label yet and
	 * the label is non-empty, so later callers see it too. A JSONException from LauncherItem2 is
	 * reported with code 70 and gives null.
	 */
	public final LauncherItem2 getApp(String packageName)
	{
		String rawPackage = LengthPrefixCodec.getValue(packageName);
		if (rawPackage != null)
		{
			LauncherItem info = findInfo(rawPackage);
			if (info != null)
			{
				String label = LengthPrefixCodec.getKey(packageName);
			    if (LengthPrefixCodec.stripPrefix(packageName) == null && info.getLabelOrNull() == null && label != null && label.length() != 0)
			    	info.setLabel(label);
			    try {
			    	return new LauncherItem2(info, packageName);
				} catch (JSONException e) {
					Kernel.reportExceptionWithCode(e, 70);
				}
			}
		}
		return null;
	}	

	/**
	 * Does not call ensureLoaded, so getBitmap returns null before any scan.
	 */
	private LauncherItem findInfo(String rawPackage) {				
		return appInfoMap == null ? null : appInfoMap.get(rawPackage);
	}
	
	/**
	 * On a cache miss the icon is rendered and cached only when non-null, so a failed render is
	 * retried on the next call.
	 */
	public final Bitmap loadBitmap(LauncherItem info){
		Bitmap res = getCachedBitmap(info);
		if (res == null)
		{
			res = BitmapCacheLoader.renderLauncherIcon(kernel, info);
			if (res != null)
				cacheBitmap(info, res);
		} 
		return res;
	}

	public final Bitmap getCachedBitmap(LauncherItem info) {
		return info == null ? null : bitmapCache.get(info.id);
	}

	public final void cacheBitmap(LauncherItem info, Bitmap res) {
		if (res != null)
			bitmapCache.put(info.id, res);
	}

	/**
	 * Not cached: the icon is loaded again from the ResolveInfo on every call.
	 */
	public Drawable getDrawable(LauncherItem info) {
		return ActivityResolver.loadIcon(kernel, info.resolveInfo);
	}

	public LauncherItem getInfo(String packageName) {
		ensureLoaded();
		return findInfo(packageName);
	}

	public Bitmap getBitmap(String packageKey) {		
		return getCachedBitmap(findInfo(packageKey));
	}
}
