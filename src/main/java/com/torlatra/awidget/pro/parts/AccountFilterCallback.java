/*
 * Receives the account names picked in the account selector and passes them to the activity's
 * onAccountsSelected; a null list is dropped without any call.
 */
package com.torlatra.awidget.pro.parts;

import com.torlatra.awidget.pro.utils.ListCallback;

import java.util.List;

class AccountFilterCallback implements ListCallback<String>
{
	private final ActivitySelectContacts activity;
	
	public AccountFilterCallback (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSelected(List<String> accountNames)
	{
		if (accountNames != null)
			activity.onAccountsSelected(accountNames);
	}
}
