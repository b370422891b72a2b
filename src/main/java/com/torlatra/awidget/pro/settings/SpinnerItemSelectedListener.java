package com.torlatra.awidget.pro.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final SettingsPage settings;

    SpinnerItemSelectedListener(SettingsPage par1)
	{
        settings = par1;
    }

    /**
     * The spinner's tag keeps the last reported position and counts as 0 when unset. Selecting
     * that same position again, including an initial position 0, is not reported.
     */
    @Override
    public void onItemSelected(AdapterView<?> par1AdapterView, View par2View, int par3, long par4)
	{
        SettingsBundle l = settings.getSettingsActivity();

		if (par2View != null && l != null)
		{
			// The selected item view's parent is taken as the spinner.
			Spinner s = (Spinner)par2View.getParent();
            int prev = s.getTag() == null ? 0 : (Integer)s.getTag();

            if (prev != par3)
			{
                l.onChangeSettingsParam(s);
                ((Spinner)par2View.getParent()).setTag(Integer.valueOf(par3));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
	{

    }
}
