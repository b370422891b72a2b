package com.torlatra.awidget.pro.settings;

import android.support.v4.view.ViewPager;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

/**
 * Tells the settings activity which pager tab is selected whenever the title indicator reports a
 * page change. Scroll progress and scroll state are ignored.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final SettingsPage settings;

    PageChangeListener(SettingsPage page)
	{
        this.settings = page;
    }

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int pos)
	{
		SettingsBundle l = settings.getSettingsActivity();

		if (l != null)
		{
			// Positions follow the order the pages were given to PagesAdapter: 0 is the not-visual
			// page, 1 the list page, and so on up to 4 for the about page.
			l.setTabIndex(pos);
		}
	}
}
