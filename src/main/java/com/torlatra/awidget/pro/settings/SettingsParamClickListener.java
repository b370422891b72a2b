/*
 * Shared by all table-listed checkboxes. Each click passes the clicked view to the settings
 * activity as a changed parameter, unless the activity or the view is gone.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

class SettingsParamClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    SettingsParamClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View btnView)
	{
        SettingsBundle l = settings.getSettingsActivity();

		if (l != null && btnView != null)
		{
            l.onChangeSettingsParam(btnView);
        }
    }
}
