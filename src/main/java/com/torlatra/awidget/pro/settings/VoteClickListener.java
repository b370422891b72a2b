/*
 * Opens a fixed voting web page when the about page's vote button is clicked. It passes
 * IntentLauncher the same flags as the blog and what's-new buttons, and acts only while the
 * activity remains.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

class VoteClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    VoteClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View view)
	{
        Activity activity = settings.getActivity();

		if (activity != null)
		{
            IntentLauncher.startUrl(activity, "http://www.google.com/moderator/#15/e=21622b&t=21622b.41&v=24", true, false);
        }
    }
}
