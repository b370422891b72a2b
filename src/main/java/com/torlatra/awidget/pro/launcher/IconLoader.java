/*
 * Holds a snapshot of the items together with the refresh flags, mapper and callback, which an
 * IconLoadTask reads through package-visible fields. start launches the task and cancel forwards
 * to it.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.Item;
import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.util.ArrayList;

public class IconLoader<T extends Item>
{
	final ArrayList<T> items = new ArrayList<T>();
	final ResultCallback<Void> callback;
	final Kernel kernel;
	private IconLoadTask task = null;
	final boolean refreshIcons;
	final boolean refreshLabels;
	final IconMapper<T> iconMapper;
	
	public IconLoader(ArrayList<T> items, Kernel kernel, ResultCallback<Void> callback, boolean refreshIcons, boolean refreshLabels, IconMapper<T> iconMapper)
	{
		// Copies the given items, so later changes to the caller's list do not reach the task.
		this.items.addAll(items);
		this.callback = callback;
		this.kernel = kernel;
		this.refreshIcons = refreshIcons;
		this.refreshLabels = refreshLabels;
		this.iconMapper = iconMapper;
	}

	public final void start(final Kernel kernel)
	{
		task = new IconLoadTask(this, kernel);
		task.execute();
	}

	public final void cancel(boolean mayInterruptIfRunning) 
	{
		// Does nothing before start has been called.
		if(task != null) task.cancel(mayInterruptIfRunning);
	}
}
