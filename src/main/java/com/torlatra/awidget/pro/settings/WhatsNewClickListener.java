/*
 * Handles the about page's what's-new button by opening the version-history web page through
 * IntentLauncher.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.analytics.AnalyticsEvent;
import com.torlatra.awidget.pro.helpers.IntentLauncher;

class WhatsNewClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    WhatsNewClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View view)
	{
        // The analytics event is recorded before the activity check, so it is logged even when the
        // activity is gone and no page opens.
        Analytics.track(AnalyticsEvent.EVENT_WHATSNEW);
        Activity activity = settings.getActivity();

		if (activity != null)
		{
            IntentLauncher.startUrl(activity, "http://blog.widgetdev.example/ncr/p/animated-widget-history-of-versions.html", true, false);
        }

    }
}
