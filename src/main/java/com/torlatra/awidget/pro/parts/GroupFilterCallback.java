/*
 * Passes the group picked in the single-select group menu unchanged, with no null check, to the
 * activity's onGroupSelected.
 */
package com.torlatra.awidget.pro.parts;

import com.torlatra.awidget.pro.utils.Callback;

class GroupFilterCallback implements Callback<ContactGroup>
{
	private final ActivitySelectContacts activity;
	
	public GroupFilterCallback (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPicked(ContactGroup selection)
	{
		activity.onGroupSelected(selection);
	}
}
