package com.torlatra.awidget.pro.group;

import android.content.Context;

import com.torlatra.awidget.pro.specs.ContactShortcut;

public final class WidgetGroupSetup {
	
	/**
	 * Applies these setup calls to entry in this fixed order.
	 */
	public static final void initializeWidget(Context context, ContactShortcut entry){
		entry.setFlagEnabled(context, 2, true);
		entry.resetFlags(context);
		entry.setMode(context, 0);
		entry.readIntSetting(context, entry.getTitleLabel(context));
	}

}
