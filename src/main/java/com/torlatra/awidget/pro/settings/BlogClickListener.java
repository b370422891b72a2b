/*
 * Handles clicks on the about page's blog button by opening a fixed web page through
 * IntentLauncher. It does nothing once the weakly held activity has been released.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

class BlogClickListener implements  View.OnClickListener
{
	final SettingsPage settings;

    BlogClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View view)
	{
		Activity activity = settings.getActivity();

		if (activity != null)
		{
			IntentLauncher.startUrl(activity, "http://blog.widgetdev.example/ncr", true, false);
		}
    }
}
