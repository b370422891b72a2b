package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.parts.Labeler;

/**
 * Labels each app by its name when the list title is built.
 */
class AppItemNamer implements Labeler<AppEntry> 
{
	final LauncherListAction owner;
	
	AppItemNamer(LauncherListAction owner)
	{
		this.owner = owner;
	}
	
	@Override
	public String label(AppEntry entry) {
		return entry.getName();
	}
}
