/*
 * Reports every completed edit of the name field on the local page to the settings activity as a
 * changed settings parameter. Only afterTextChanged acts. The field is looked up once in the
 * constructor, so the SettingsPage must already have inflated its local page when this watcher is
 * created.
 */
package com.torlatra.awidget.pro.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.contracts.SettingsBundle;

final class NameTextWatcher implements TextWatcher
{
	public View nameView;
	final SettingsPage settings;

	NameTextWatcher(SettingsPage pSerevit)
	{
		settings = pSerevit;
		nameView = settings.localPage.findViewById(R.id.hs_ed_name);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		SettingsBundle bundle = (SettingsBundle)settings.getActivity();

		if (bundle != null)
		{
			// The edit field itself, not the new text, is passed along; the activity reads the
			// value from the view.
			bundle.onChangeSettingsParam(nameView);
		}
	}

}
