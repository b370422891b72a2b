package com.torlatra.awidget.pro.parts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the search field's text to the picker's loader, which reloads the list filtered by name.
 */
class SearchTextWatcher implements TextWatcher
{
	final ActivitySelectContacts activity;

	SearchTextWatcher (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		activity.contactLoader.setFilterText(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
