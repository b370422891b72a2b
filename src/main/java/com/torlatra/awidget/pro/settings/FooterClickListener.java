/*
 * Routes clicks on the footer buttons added below the list to the activity's onFooterAction. The
 * activity is reached through SettingsPage's weak reference, so a released activity drops the
 * click.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

class FooterClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    FooterClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View par1View)
	{
        SettingsBundle l = (SettingsBundle)settings.getActivity();

        if (l != null && par1View != null)
		{
            l.onFooterAction(par1View);
        }
    }
}
