/*
 * Configures a widget with a list of launcher entries, kept as lines in the "ListApplications"
 * setting. The constructor loads the lines, and setPackageNames replaces and persists them.
 * createItems turns each line into a launcher shortcut, carrying any JSON details decoded with
 * LengthPrefixCodec. Item ids come from LauncherItem.idOf, which createItem uses to find a line
 * again.
 */
package com.torlatra.awidget.pro.launcher;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.AppShortcut;
import com.torlatra.awidget.pro.WidgetConfigBase;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.parts.ContactPickerUtils;
import com.torlatra.awidget.pro.utils.LineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LauncherListAction extends WidgetConfigBase
{
	private final ArrayList<String> packageNames = new ArrayList<String>();

	public LauncherListAction(int widgetId, Context context, WidgetSettings settings, String localSuffix)
	{
		super(context, settings, 2, widgetId);
		if(localSuffix != null) setGroup(context, localSuffix);
		LauncherListUtils.parseLinesInto(packageNames, this.getSetting(context, "ListApplications"));
	}

	@Override
	public String getKeyForFlag(int flag) 
	{
		switch(flag)
		{
			case 1: return "HideMoreButton";
		}
		
		return super.getKeyForFlag(flag);
	}
	
	public final ArrayList<String> getPackageNames()
	{
		return ContactPickerUtils.copyList(this.packageNames);
	}
	
	public final void setPackageNames(Context context, List<LauncherItem2> apps)
	{
		// An app whose JSON cannot be built is reported with code 70 and left out of the saved
		// list.
		packageNames.clear();
		for(LauncherItem2 app : apps)
			try {
				packageNames.add(app.toJsonString());
			} catch (JSONException e) {
				Kernel.reportExceptionWithCode(e, 70);
			}
		
		// The setting is written once, after the whole list has been rebuilt.
		setSetting(context, "ListApplications", LineUtils.joinListLines(packageNames));
	}

	@Override
	public String getTitle(Context context) {
		return ContactPickerUtils.joinLabels(context, LauncherListUtils.resolveApps(context, packageNames), new AppItemNamer(this));
	}
	
	@Override
	public ArrayList<ShortcutItem> createItems(Context context)
	{
		Kernel kernel = Kernel.fromContext(context);
		ArrayList<ShortcutItem> result = new ArrayList<ShortcutItem>();
		for(String ls : packageNames)
		{
			JsonAppInfo jsonApp = null;
			try {
				String json = LengthPrefixCodec.stripPrefix(ls);
				// A line without a length prefix gives null JSON text and so no details. A JSON
				// error is reported and also leaves the details null, but the shortcut is still
				// added.
				jsonApp = json != null ? new JsonAppInfo(json, LengthPrefixCodec.getKey(ls)) : null;
			} catch (JSONException e) {
				Kernel.reportExceptionWithCode(e, 70);
			}
			
			result.add(new ShortcutItem(ActionType.ACTION_LAUNCHER, new AppShortcut(LauncherItem.idOf(kernel, ls), ls), jsonApp));
		}
		
		return result;
	}

	@Override
	public ShortcutItem createItem(Context context, int id)
	{
		for(String ls : packageNames)
		{
			// Scans linearly and returns the first line whose id matches; the item built here
			// carries no JSON details, and null means no line has that id.
			if(LauncherItem.idOf(Kernel.fromContext(context), ls) == id)
			{
				return new ShortcutItem(ActionType.ACTION_LAUNCHER, new AppShortcut(id, ls), null);
			}
		}

		return null;
	}
	
	@Override
	public Integer getDefaultValue(Context context)
	{
		return ContactPickerUtils.getDefaultItemId(context, getSettings(), packageNames, 2);
	}
	
	@Override
	public void applyItem(Context context, Integer id)
	{
		ContactPickerUtils.setDefaultItem(context, getSettings(), id, packageNames, 2);
	}
}
