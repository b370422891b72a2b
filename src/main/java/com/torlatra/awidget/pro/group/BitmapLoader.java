/*
 * Renders icons for group items on a background task and hands back a map from each item to its
 * bitmap. start runs a new LoadBitmapsTask on the items copied at construction, and cancel stops
 * the latest task if one was started.
 */
package com.torlatra.awidget.pro.group;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader {
	
	private LoadBitmapsTask task = null;
	
	final GroupItem[] items;
	/**
	 * The callback is held weakly, so the loader does not keep it alive; if it has been collected,
	 * the result is dropped.
	 */
	final WeakReference<ResultCallback<HashMap<GroupItem, Bitmap>>> callbackRef;
	
	public BitmapLoader(ArrayList<GroupItem> items, ResultCallback<HashMap<GroupItem, Bitmap>> cb) {
	    // The list is copied into an array, so later changes to the list do not affect loading.
	    this.items = new GroupItem[items.size()];
	    items.toArray(this.items);
	    this.callbackRef = new WeakReference<ResultCallback<HashMap<GroupItem, Bitmap>>>(cb);
	}
	
	public final void start(Kernel kernel){
		this.task = new LoadBitmapsTask(this, kernel);
		this.task.execute(this.items);
	}
	
	/**
	 * Does nothing if start has not been called.
	 */
	public final void cancel(boolean mayInterruptIfRunning){
		if(this.task != null){
			this.task.cancel(mayInterruptIfRunning);
		}
	}

}
