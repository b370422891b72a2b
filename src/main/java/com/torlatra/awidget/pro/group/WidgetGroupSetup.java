package com.torlatra.awidget.pro.group;

import android.content.Context;

import com.torlatra.awidget.pro.specs.ContactShortcut;

public final class WidgetGroupSetup {
	
	/**
	 * Applies these setup calls to entry in this fixed order. The build stamp makes the actions
	 * read back from the "ItemsList" that saveActions writes, not from the legacy keys.
	 */
	public static final void initializeWidget(Context context, ContactShortcut entry){
		entry.setFlag(context, 2, true);
		entry.saveBuildStamp(context);
		entry.setSurrogateMode(context, 0);
		entry.readIntSetting(context, entry.getTitleLabel(context));
	}

}
