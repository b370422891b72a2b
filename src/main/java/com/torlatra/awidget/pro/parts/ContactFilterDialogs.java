/*
 * Shows the group and account picker dialogs for the contact selector and saves the chosen filters
 * in AppPrefs under two keys. The account filter is stored as lines of names, and null means no
 * filter. The group filter is stored as a name, and an empty string means none.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Activity;
import android.content.Context;

import com.torlatra.awidget.pro.AppPrefs;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.LineUtils;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;
import com.torlatra.awidget.pro.utils.UniDialogs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ContactFilterDialogs
{
	public static void showGroupPicker (final ActivitySelectContacts activity)
	{
		GroupFilterCallback callback = new GroupFilterCallback(activity);
		ArrayList<ContactGroup> groups = ContactQueries.getContactGroups(activity);
        DialogOptions message = new DialogOptions(activity.getString(R.string.contacts_selector_select_group), false, false);
        PopupMenuHelper.showSingleSelect(activity, message, groups, callback);
	}

	public static void showAccountPicker (ActivitySelectContacts activity, HashSet<String> selectedNames)
	{
        AccountFilterCallback callback = new AccountFilterCallback(activity);
        ArrayList<String> accounts = ContactQueries.getAccountNames(activity);
        ArrayList<String> checked = new ArrayList<String>();

        // With no saved filter, every account starts checked, the same as having no restriction.
        for (String account : accounts)
        	if (selectedNames == null || selectedNames.contains(account))
        		checked.add(account);
        
        DialogOptions message = new DialogOptions(activity.getString(R.string.contacts_selector_select_accounts), false, false);
        UniDialogs.showSelectorWithSelection(activity, message, accounts, callback, checked);
	}

	public static HashSet<String> getAccountFilter (Activity activity)
	{
		HashSet<String> accountNames = null;
		String accountsRecord = AppPrefs.getString(activity, "ContactSelectorFilterAccount");
		
		// If no record exists, null is returned, meaning no account filter. A blank record gives
		// an empty set instead.
		if (accountsRecord != null)
		{
			String[] fields = accountsRecord.trim().split("\n");
			accountNames = new HashSet<String>();
			for (String accountName : fields)
			{
				accountName = accountName.trim();
				// Names are trimmed and blank lines dropped, so "a\n b \n\n" gives {a, b}.
				if (accountName.length() != 0)
					accountNames.add(accountName);
			}
		}
		
		return accountNames;
	}
	
	public static void saveAccountFilter (ActivitySelectContacts activity, List<String> accountNames)
	{
		String value = null;
		if (accountNames != null)
		{
			// Choosing as many accounts as exist counts as no filter, and only the count is
			// compared. For example, with 3 accounts, picking all 3 saves null while picking 2
			// saves their names.
			if (ContactQueries.getAccountNames(activity).size() != accountNames.size()) 
			{
				value = LineUtils.joinListLines(accountNames);
				if (value != null && value.trim().length() == 0)
					value = null;
			}
		}
		
		AppPrefs.putString(activity, "ContactSelectorFilterAccount", value);
	}
	
	public static String getGroupFilter (Context context)
	{
		return AppPrefs.getString(context, "ContactSelectorFilterGroup");
	}
	
	public static void saveGroupFilter (Context context, String selectedName)
	{
		// Null is saved as "", which the ContactFilter constructor treats as no group.
		AppPrefs.putString(context, "ContactSelectorFilterGroup", (selectedName == null) ? "" : selectedName);
	}
}
