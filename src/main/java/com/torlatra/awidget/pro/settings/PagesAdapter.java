/*
 * Serves a fixed array of prebuilt views to a ViewPager, adding each one to the container when the
 * pager asks for it and removing it when released; titles gives the label for the same index.
 */
package com.torlatra.awidget.pro.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the given page views in the settings pager, with one title per page for the indicator.
 */
class PagesAdapter extends PagerAdapter
{
	private final View[] pages;
	private final String[] titles;

	PagesAdapter(View[] pages, String[] titles)
	{
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public int getCount()
	{
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(pages[position]);
		// Returning the view itself as the page key is what lets isViewFromObject match pages by
		// identity.
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// titles must be at least as long as pages, since getCount comes from pages alone.
		return titles[position];
	}
}
