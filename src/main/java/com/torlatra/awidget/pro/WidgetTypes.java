/*
 * Maps between the four widget type numbers, their one-letter stored codes and their localized
 * names. TYPE_SHORTCUT has the same value 0 as WIDGET_TYPE_CONTACT, but WidgetFactory compares it
 * with animation modes.
 */
package com.torlatra.awidget.pro;

import android.content.Context;

public class WidgetTypes {
	public static final int TYPE_SHORTCUT = 0;

	public static final int WIDGET_TYPE_CONTACT = 0;
	public static final int WIDGET_TYPE_GROUP = 1;
	public static final int WIDGET_TYPE_APPLICATION = 2;
	public static final int WIDGET_TYPE_BOOKMARK = 3;


	public static int parseTypeCode(String code) {
		// Null or any unrecognized code, including "c", parses as the contact type. toTypeCode
		// writes "c" for any unmatched number, so the four types survive a round trip.
		int widgetType = WIDGET_TYPE_CONTACT;
		if (code != null) {
			if (code.equals("g")) {
				widgetType = WIDGET_TYPE_GROUP;
			} else if (code.equals("h")) {
				widgetType = WIDGET_TYPE_APPLICATION;
			} else if (code.equals("b")) {
				widgetType = WIDGET_TYPE_BOOKMARK;
			}
		}
		return widgetType;
	}

	public static String toTypeCode(int widgetType) {
		return (widgetType == WIDGET_TYPE_GROUP) ? "g" :
			(widgetType == WIDGET_TYPE_APPLICATION) ? "h" :
			(widgetType == WIDGET_TYPE_BOOKMARK) ? "b" : "c";
	}

	/**
	 * Numbers outside the four types get an unlocalized fallback string.
	 */
	public static String getTypeName(int type, Context context) {
		return (type == WIDGET_TYPE_CONTACT) ? context.getString(R.string.widget_type_name_contact) :
			(type == WIDGET_TYPE_APPLICATION) ? context.getString(R.string.widget_type_name_launcher) :
			(type == WIDGET_TYPE_GROUP) ? context.getString(R.string.widget_type_name_group) :
			(type == WIDGET_TYPE_BOOKMARK) ? context.getString(R.string.widget_type_name_bookmark) :
			"unknown widget type";
	}

	/**
	 * True for every type except application, unknown numbers included.
	 */
	public static boolean isNotLauncherType(int type) {
		return type != WIDGET_TYPE_APPLICATION;
	}
}
