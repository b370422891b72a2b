/*
 * Reacts to any color pick by telling the settings activity to select id 3. The chosen color value
 * itself is never read.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

class ColorChangeListener implements IntegerCallback
{
	final SettingsPage settings;

    ColorChangeListener(SettingsPage page)
	{
        settings = page;
    }

    public void onColorChosen(Integer color)
	{
        SettingsBundle bundle = settings.getSettingsActivity();

		if (bundle != null)
		{
            bundle.setSelectedId(3);
        }
    }
}
