/*
 * Forwards clicks on the table-listed buttons of the settings pages to the hosting activity as a
 * SettingsBundle. A click is dropped when the activity is gone or the view is null.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;
import android.widget.Button;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

class ButtonClickListener implements View.OnClickListener
{
	final SettingsPage settings;

    ButtonClickListener(SettingsPage page)
	{
        settings = page;
    }

    public void onClick(View par1View)
	{
        SettingsBundle l = settings.getSettingsActivity();

		if (par1View != null && l != null)
		{
            // The cast holds because bindListeners attaches this listener only to views it has
            // cast to Button.
            l.onButtonClicked((Button)par1View);
        }
    }
}
