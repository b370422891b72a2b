/*
 * Reports a spinner change to the settings activity only when the new position differs from the
 * last one stored in the spinner's tag.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final SettingsPage settings;

    SpinnerItemSelectedListener(SettingsPage page)
	{
        settings = page;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
        SettingsBundle l = settings.getSettingsActivity();

		if (view != null && l != null)
		{
			// The selected item's view is assumed to sit directly inside the Spinner.
			Spinner s = (Spinner)view.getParent();
            // An untagged spinner counts as position 0, so a first selection of item 0 is not
            // reported. Selecting item 2 instead reports the change and stores 2 in the tag.
            int prev = s.getTag() == null ? 0 : (Integer)s.getTag();

            if (prev != position)
			{
                l.onChangeSettingsParam(s);
                s.setTag(Integer.valueOf(position));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
	{

    }
}
