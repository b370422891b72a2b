/*
 * Opens the market listing through MarketLauncher and records the click with Analytics. Both steps
 * run only while the activity is reachable, so a released activity leaves no analytics entry
 * either.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.intents.MarketLauncher;

class OtherAppsClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    OtherAppsClickListener(SettingsPage page)
	{
        settings = page;
    }

	@Override
	public void onClick(View v)
	{
		Activity activity = settings.getActivity();

		if (activity != null)
		{
			MarketLauncher.openWeatherMarket(activity);
			Analytics.trackOtherApp(0,0);
		}
    }
}
