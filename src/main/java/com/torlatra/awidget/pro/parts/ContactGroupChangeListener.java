/*
 * Makes the activity's contact loader reapply the current filter each time it fires. The sender is
 * ignored.
 */
package com.torlatra.awidget.pro.parts;

import com.torlatra.awidget.pro.contracts.ResultCallback;

class ContactGroupChangeListener implements ResultCallback<Object>
{
	final ActivitySelectContacts activity;

	ContactGroupChangeListener (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object sender)
	{
		activity.contactLoader.reapplyFilter();
	}
}
