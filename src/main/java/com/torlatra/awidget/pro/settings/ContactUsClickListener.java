/*
 * Opens an email composer with the fixed feedback recipient and subject when the about page's
 * contact button is clicked. Nothing happens if the activity has been released.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

class ContactUsClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    ContactUsClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View view)
	{
        Activity activity = settings.getActivity();

		if (activity != null)
		{
            IntentLauncher.startEmail(activity, new String[]{"feedback@widgetdev.example"}, "AWFeedback", true, false, false, null);
        }
    }
}
