/*
 * Drains UpdateService's queue of widget ids and refreshes the alternative view of each id that
 * has a stored WidgetType value. A failure on one id is reported under code 17, and the loop goes
 * on to the next id.
 */
package com.torlatra.awidget.pro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

class WidgetUpdater implements Runnable {

	private final Context  context;
	
	public WidgetUpdater(Context context) {
		this.context = context;
	}
	
	public void run() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		PreferencesStore settings = new PreferencesStore(context);
		while(UpdateService.hasPending()) {
			try {
				int id = UpdateService.pollNextId();
				Object isWidgetEnabled = settings.getValue(context, id, "WidgetType");
				if(isWidgetEnabled != null) {
					AWidgetProvider.updateAlternativeView(context, id, appWidgetManager);
				}
			} catch (Exception ex) {
				Kernel.reportExceptionWithCode(ex, 17);
			}
		}
	}

}
