/*
 * Clears one contact filter when a clear button is clicked. The view's Boolean tag chooses it:
 * true clears the group and its saved preference, false clears the accounts. The contact list is
 * then reloaded.
 */
package com.torlatra.awidget.pro.parts;

import android.view.View;

class FilterClearClickListener implements View.OnClickListener
{
	final ActivitySelectContacts activity;
	
	FilterClearClickListener (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View sender)
	{
		if (sender != null)
		{
			boolean clearGroups = (Boolean) sender.getTag();
			
			if (clearGroups)
			{
				activity.contactFilter.setGroup(null, null);
				ContactFilterDialogs.saveGroupFilter(activity, null);
			}
			else
			{
				activity.contactFilter.setAccounts(null);
				ContactFilterDialogs.saveAccountFilter(activity, null);
			}
			
			activity.contactLoader.reload();
		}
	}
}
