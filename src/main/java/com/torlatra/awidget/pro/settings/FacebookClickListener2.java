/*
 * Handles the about page's Facebook button by asking FacebookLauncher to open the contact page,
 * passing false. This happens only while the weakly held activity still exists.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.intents.FacebookLauncher;

class FacebookClickListener2 implements View.OnClickListener
{
	final SettingsPage settings;

    FacebookClickListener2(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View view)
	{
        Activity a = settings.getActivity();

		if (a != null)
		{
            FacebookLauncher.openContactPage(a,false);
        }
    }
}
