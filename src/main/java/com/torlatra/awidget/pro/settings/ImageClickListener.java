/*
 * Turns a tap on one of a row's image buttons into that image's title and passes the title to the
 * adapter's StringCallback. A button with no matching title produces nothing.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

class ImageClickListener implements View.OnClickListener
{
	final ImageSelectAdapter adapter;

    ImageClickListener(ImageSelectAdapter imageAdapter)
	{
		adapter = imageAdapter;
    }

	@Override
	public void onClick(View v)
	{
		// The button's tag holds the ImageRow it currently shows; ImageSelectAdapter.getView sets
		// it on every bind.
		String title = adapter.findImage(v.getId(), (ImageRow)v.getTag());

		if (title != null)
		{
			adapter.listener.accept(title);
		}
	}
}
