/*
 * Builds BaseSettings for a stored widget by giving it and its optional group to a new
 * SettingsCache, and keeps that cache typed so hasGroup, getShortcuts and the local scale can read
 * its group, widget and kernel directly.
 */
package com.torlatra.awidget.pro.settings;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.group.GroupWidget;

import java.util.ArrayList;

public class DefaultSettings extends BaseSettings
{
	private final SettingsCache widgetCache;

	public DefaultSettings(Kernel kernel, WidgetConfig widget, GroupWidget group)
	{
		super(kernel, new SettingsCache(kernel, widget, group));
		// The cast holds because the line above passed a SettingsCache to super.
		widgetCache = (SettingsCache) getSource();
	}

	@Override
	public boolean hasGroup() 
	{
		return widgetCache.group != null;
	}
	
	@Override
	public ArrayList<ShortcutItem> getShortcuts()
	{
		return widgetCache.getWidget().createItems((Context) widgetCache.getKernel());
	}

	@Override
	public void clearShortcutsCache()
	{
	}

	@Override
	public int getLocalShortcutsScale()
	{
		return BaseSettings.resolveShortcutsScale(getKernel(), this, widgetCache.getGroup());
	}	
}
