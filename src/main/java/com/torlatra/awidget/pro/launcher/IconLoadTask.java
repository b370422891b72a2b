/*
 * Fills in missing labels and icons for an IconLoader's items off the UI thread. Each item is
 * mapped to a LauncherItem. A label is fetched from the package manager and an icon is rendered
 * only where one is missing or where the loader asks for a refresh. Back on the UI thread, the
 * results go into the parts factory's bitmap cache and the mapped items' labels, and then the
 * loader's callback is called with null.
 */
package com.torlatra.awidget.pro.launcher;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.Item;
import com.torlatra.awidget.pro.cache.BitmapCacheLoader;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class IconLoadTask extends AsyncTask<Void, Void, HashMap<Item, LabelledIcon>>
{
	final IconLoader loader;
	private final Kernel kernel;
	
	public IconLoadTask(IconLoader loader, Kernel kernel) 
	{
		this.loader = loader;
		this.kernel = kernel;
	}

	@Override
	protected HashMap<Item, LabelledIcon> doInBackground(Void... params)
	{
		return loadAll(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(HashMap<Item, LabelledIcon> results) 
	{
		applyResults(results);
	}
	
	@SuppressWarnings("unchecked")
	protected HashMap<Item, LabelledIcon> loadAll(Void... params)
	{
		PackageManager packageManager = kernel.getPackageManager();
		HashMap<Item, LabelledIcon> results = new HashMap<Item, LabelledIcon>();
		for(Item item : (ArrayList<Item>) loader.items)
		{
			LauncherItem mappedItem = loader.iconMapper.map(item);
			// On cancellation this returns null, which applyResults treats as nothing to apply, so
			// the callback is not run.
			if(isCancelled()) return null;
			
			String label = item.getLabel();
			Bitmap icon = kernel.getPartsFactory().getCachedBitmap(mappedItem);
			// Items that already have both a label and a cached icon are left out of the results,
			// whatever the refresh flags say.
			if(label != null && icon != null) continue;
			
			if(label == null || loader.refreshLabels)
			{
				label = LauncherAppHelper.getAppLabelByPackage(packageManager, mappedItem.resolveInfo.activityInfo.packageName);
			}
			
			if(icon == null || loader.refreshIcons)
			{
				icon = BitmapCacheLoader.renderLauncherIcon(kernel, mappedItem);
			}
			
			LabelledIcon labelledIcon = new LabelledIcon(label, icon);
			results.put(item, labelledIcon);
		}
		
		return results;
	}
	
	@SuppressWarnings("unchecked")
	protected void applyResults(HashMap<Item, LabelledIcon> results) 
	{
		if(results != null)
		{
			for(Map.Entry<Item, LabelledIcon> t : results.entrySet())
			{
				LauncherItem mappedItem = loader.iconMapper.map(t.getKey());
				loader.kernel.getPartsFactory().cacheBitmap(mappedItem, t.getValue().icon);
				mappedItem.setLabel(t.getValue().label);
			}
			
			loader.callback.onResult(null);
		}
	}
}
