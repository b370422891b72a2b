/*
 * Loads the app list for the app selector on a background thread. After the kernel's parts factory
 * is refreshed, the first argument is split into lines and sorted, and AppListUtils turns those
 * lines into launcher items. The finished list is passed back on the UI thread only if the
 * selector still exists.
 */
package com.torlatra.awidget.pro.launcher;

import android.os.AsyncTask;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.LineUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class AppListLoadTask extends AsyncTask<String, Void, ArrayList<LauncherItem>> 
{
	private final Kernel kernel;

	/**
	 * Held weakly so a pending task does not keep a closed selector alive; when the reference is
	 * cleared, deliver drops the result.
	 */
	private WeakReference<ActivityAppSelector> selectorRef;

	public AppListLoadTask(ActivityAppSelector owner) 
	{
		selectorRef = new WeakReference<ActivityAppSelector>(owner);
		kernel = Kernel.fromContext(owner);
	}

	@Override
	protected ArrayList<LauncherItem> doInBackground(String... params) 
	{
		return loadInBackground(params);
	}

	protected ArrayList<LauncherItem> loadInBackground(String... params) 
	{
		String templateText = params[0];
		
		kernel.getPartsFactory().refresh();
		return buildApps(templateText);
	}

	@Override
	protected void onPostExecute(ArrayList<LauncherItem> r) 
	{
		deliver(r);
	}

	protected void deliver(ArrayList<LauncherItem> result) 
	{
		ActivityAppSelector selector = selectorRef.get();
		if(selector != null) selector.setApps(result);
	}
	
	private ArrayList<LauncherItem> buildApps(String templateText) 
	{
		ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
		ArrayList<String> packageNames = new ArrayList<String>();
		LineUtils.splitLinesInto(templateText, packageNames);
		Collections.sort(packageNames);
		AppListUtils.collectApps(kernel, packageNames, items);
		
		return items;
	}
}
