/*
 * Configuration base that returns the fixed string x0123 as its default skin instead of null.
 */
package com.torlatra.awidget.pro;

import android.content.Context;

public abstract class WidgetConfigBase extends WidgetConfig {

	public WidgetConfigBase(Context context, WidgetSettings settings,
			int widgetType, int variant) {
		super(context, settings, widgetType, variant);
	}

	@Override
	public String getDefaultSkin() {
		return "x0123";
	}
}
