package com.torlatra.awidget.pro.settings;

import android.support.v4.view.bn;

import com.torlatra.awidget.pro.config.SettingsBundle;

class PageChangeListener implements bn
{
	final SettingsPage settings;

    PageChangeListener(SettingsPage par1)
	{
        this.settings = par1;
    }

	@Override
	public void b(int arg0)
	{

	}

	@Override
	public void a(int arg0, float arg1, int arg2)
	{

	}

	/**
	 * Forwards the selected page index, numbered as in SettingsPage.getPage, only while the
	 * activity still exists.
	 */
	@Override
	public void a(int pos)
	{
		SettingsBundle l = settings.getSettingsActivity();

		if (l != null)
		{
			l.onPageSelected(pos);
		}
	}
}
