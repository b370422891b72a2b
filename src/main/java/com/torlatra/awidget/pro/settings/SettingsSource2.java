package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.group.GroupWidget;

// Keyed access to the widget's settings; keys are the numbers used by BaseSettings.
public interface SettingsSource2
{
	boolean getFlag(int key);

	int getIntValue(int key);

	/**
	 * In SettingsCache, cached selects the contact's cached name for key 3.
	 */
	String getStringValue(int key, boolean cached);

	GroupWidget getGroup();
}
