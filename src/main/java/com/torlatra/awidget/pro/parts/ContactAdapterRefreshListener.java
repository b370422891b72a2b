/*
 * Tells the activity's contacts adapter that its data changed, so the list redraws. The sender
 * argument is ignored.
 */
package com.torlatra.awidget.pro.parts;

import com.torlatra.awidget.pro.contracts.ResultCallback;

class ContactAdapterRefreshListener implements ResultCallback<Object>
{
	final ActivitySelectContacts activity;

	ContactAdapterRefreshListener (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object sender)
	{
		activity.contactsAdapter.notifyDataSetChanged();
	}
}
