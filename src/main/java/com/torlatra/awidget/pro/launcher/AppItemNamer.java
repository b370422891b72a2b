/*
 * Gives a launcher entry's display text by returning the entry's own label; the stored owner is
 * not used here.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.parts.Labeler;

class AppItemNamer implements Labeler<LauncherItem2> 
{
	final LauncherListAction owner;
	
	AppItemNamer(LauncherListAction owner)
	{
		this.owner = owner;
	}
	
	@Override
	public String label(LauncherItem2 entry) {
		return entry.getLabel();
	}
}
