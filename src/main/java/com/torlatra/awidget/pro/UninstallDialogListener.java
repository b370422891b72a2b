/*
 * Handles the positive button of the uninstalled-application dialog. It opens the launcher
 * settings for the widget id given at construction and ignores which button index was passed.
 */
package com.torlatra.awidget.pro;

import android.app.Activity;
import android.content.DialogInterface;

import com.torlatra.awidget.pro.utils.Navigator;

final class UninstallDialogListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final int widgetId;

	UninstallDialogListener(Activity activity, int widgetId) {
		this.activity = activity;
		this.widgetId = widgetId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Navigator.openLauncherSettings(activity, widgetId, null);
	}
}
