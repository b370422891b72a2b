/*
 * Narrows the contact list to a chosen group and/or set of accounts. Each choice becomes a set of
 * contact ids queried from the contacts provider, and a contact matches only when it is in every
 * set that is non-null. Both setters rebuild their set, then refresh the activity's header. The
 * activity is held weakly. If it is gone when a setter runs, no query is made and the new set
 * stays empty.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.BuilderText;
import com.torlatra.awidget.pro.utils.LineUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class ContactFilter
{
	/**
	 * Without a live activity there is no content resolver, so queries and header updates are
	 * skipped.
	 */
	private final WeakReference<ActivitySelectContacts> contactsRef;
	
	private HashSet<Integer> groupIds = null;
	private HashSet<Integer> accountIds = null;
	private String groupName = null;
	private String accountNames = null;
	
	public ContactFilter (ActivitySelectContacts contacts, String groupName, HashSet<Integer> groupIds, HashSet<Integer> accountIds)
	{
		contactsRef = new WeakReference<ActivitySelectContacts>(contacts);
		
		this.groupIds = groupIds;
		this.accountIds = accountIds;
		this.groupName = groupName;
	}
	
	public ContactFilter (ActivitySelectContacts contacts, String groupTitle, List<String> accountNames)
	{
		contactsRef = new WeakReference<ActivitySelectContacts>(contacts);
		
		if (groupTitle != null && !groupTitle.equals(""))
		{
			ArrayList<ContactGroup> groups = ContactQueries.getContactGroups(contacts);
			for (int i=0, count=groups.size(); i < count; i++)
			{
				ContactGroup group = groups.get(i);
				if (group != null)
				{
					String title = group.title;
					if (title != null && title.equals(groupTitle))
					{
						// If several groups share the title, each one calls setGroup in turn, and
						// each call replaces the previous set, so the last group wins.
						setGroup(title, group.ids);
					}
				}
			}
		}

		if (accountNames != null && accountNames.size() != 0)
		{
			setAccounts(accountNames);
		}
	}
	
	public final String getGroupName ()
	{
		return groupName;
	}
	
	public final HashSet<Integer> getGroupContactIds ()
	{
		return groupIds;
	}
	
	public final HashSet<Integer> getAccountContactIds ()
	{
		return accountIds;
	}
	
	public final boolean hasFilter ()
	{
		// An empty but non-null set still counts as a filter.
		return groupIds != null || accountIds != null;
	}
	
	public final boolean matches (int contactId)
	{
		// A null set places no constraint. For example, with groupIds {1,2} and accountIds null,
		// contact 2 matches and contact 3 does not.
		return 	(groupIds == null || groupIds.contains(contactId)) &&
				(accountIds == null || accountIds.contains(contactId));
	}
	
	public final void setAccounts (List<String> names)
	{
		
		if (names != null && names.size() != 0)
		{
			accountIds = new HashSet<Integer>();
			// The joined names are kept only for display in the header.
			accountNames = LineUtils.joinListLines(names);

			// Account names are passed as selection arguments, not pasted into the SQL text
			String[] accountArgs = new String[names.size()];
			StringBuilder accountCondition = new StringBuilder();
			// With three names the selection becomes "(account_name=?)or (account_name=?)or
			// (account_name=?)", with one argument per name. A null name is bound as the text
			// "null".
			accountCondition.append("(account_name=?)");
			accountArgs[0] = String.valueOf(names.get(0));
			for (int i=1; i<names.size(); i++)
			{
				accountCondition.append("or (account_name=?)");
				accountArgs[i] = String.valueOf(names.get(i));
			}

			ActivitySelectContacts contacts = contactsRef.get();
			if (contacts != null)
			{
				Cursor c = contacts.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID },
					accountCondition.toString(),
					accountArgs,
					null);

				if (c != null)
				{
					try
					{
						if (c.moveToFirst())
							do
								accountIds.add(c.getInt(0));
							while (c.moveToNext());
					}
					finally
					{   
						c.close();
					}
				}
			}
		}
		else
		{
			// A null or empty list removes the account constraint entirely.
			accountIds = null;
			accountNames = null;
		}
		
		refresh();
	}
	
	public final void setGroup (String name, int[] ids)
	{
		try
		{
			// The length check also guards joinIds, which reads keys[0].
			if (ids != null && ids.length != 0)
			{
				groupName = name;
				groupIds = new HashSet<Integer>();
				
				// The ids are group row ids. Group-membership data rows store the group id in
				// DATA1, so ids {3,7} select the members of groups 3 and 7.
				String groupCondition = 
						ContactsContract.Data.DATA1 + " in (" + joinIds(ids) + ") " +
						" AND " + ContactsContract.Data.MIMETYPE + "='"+GroupMembership.CONTENT_ITEM_TYPE+"'";
	
				ActivitySelectContacts contacts = contactsRef.get();
				if (contacts != null)
				{
					Cursor c = contacts.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data.CONTACT_ID },
						groupCondition,
						null,
						null);
	
					if (c != null)
					{
						try
						{
							if (c.moveToFirst())
								do
									groupIds.add(c.getInt(0));
								while (c.moveToNext());
						}
						finally
						{   
							c.close();
						}
					}
				}
			}
			else
			{
				groupIds = null;
				groupName = null;
			}
		}
		catch (Exception ex)
		{
			// If the query fails it is reported with code 43, and refresh below still runs.
			Kernel.reportExceptionWithCode(ex, 43);
		}
		
		refresh();
	}
	
	private void refresh ()
	{
		ActivitySelectContacts contacts = contactsRef.get();
		if (contacts != null)
			contacts.showHeader(groupName, accountNames);
	}
	
	private String joinIds (int[] keys)
	{
		StringBuilder r = new StringBuilder();
		
		r.append(keys[0]);
		for (int i=1; i<keys.length; i++)
		{
			r.append(',');
			r.append(keys[i]);
		}
		
		return BuilderText.toText(r);
	}
}
