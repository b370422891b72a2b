/*
 * Lets the user pick one contact or several from a list, filtered by group, accounts and search
 * text, and returns the picks as an activity result. onCreate restores the stored group and
 * account filters, builds the ContactFilter, ContactList and ContactLoader, and wires up the
 * adapter and listeners. The filter dialogs call back into onGroupSelected or onAccountsSelected,
 * which save the choice and reload. Selection state lives in ContactSelectorAdapter; in multi mode
 * the OK menu item turns it into the result through finishWithResult.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.analytics.AnalyticsEvent;
import com.torlatra.awidget.pro.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Contact picker. The extra "SELECT_MULTI_CONTACT_MODE" equal to "1" selects multi mode. The
 * result is "contactId:lookupKey" lines plus the group name.
 */
public class ActivitySelectContacts extends SherlockActivity
{
	/**
	 * Each row is a menu id, an icon, a title and a flag handed to PreferenceStore.addMenuItems
	 * along with singleSelect; ids 4 to 7 are handled in onOptionsItemSelected.
	 */
	private static int[][] menuItems = {
			{ 4, R.drawable.filter, R.string.contacts_selector_filter_account, 0 },
			{ 5, R.drawable.a6_social_group, R.string.contacts_selector_filter_group, 0 },
			{ 6, R.drawable.a5_content_select_all, android.R.string.selectAll, 1 },
			{ 7, R.drawable.a5_content_select_all, R.string.label_deselect_all, 1 }
	};

	private boolean singleSelect = true;
	ContactSelectorAdapter contactsAdapter;

	ContactFilter contactFilter;
	ContactLoader contactLoader;

	private ContactList contactList;
	final BitmapLruCache photoCache = new BitmapLruCache(50);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate so that views created afterwards use it.
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);

		contactList = new ContactList(this, 100);
		setContentView(R.layout.contact_selector);
		String groupName = null;
		String storedGroupName = ContactFilterDialogs.getGroupFilter(this);
		if(storedGroupName != null) groupName = storedGroupName;

		// With no stored group filter, the picker starts on the "My Contacts" group.
		if(groupName == null) groupName = "My Contacts";
		HashSet<String> accountsName = null;
		accountsName = ContactFilterDialogs.getAccountFilter(this);

		// Stays null when no account filter is stored; otherwise the stored set is copied into a
		// list for ContactFilter.
		List<String> accounts = null;
		if(accountsName != null)
		{
			accounts = new ArrayList<String>(accountsName.size());
			for(String s : accountsName) accounts.add(s);
		}

		contactFilter = new ContactFilter(this, groupName, accounts);
		Bundle extras = this.getIntent().getExtras();
		if(extras != null)
		{
			Object obj = extras.get("SELECT_MULTI_CONTACT_MODE");
			// Any value other than "1", compared through toString, keeps single mode.
			if(obj != null) singleSelect = !obj.toString().equals("1");
		}

		trackScreen();

		// Takes the ContactList created above, so it must come after it.
		contactLoader = new ContactLoader(this, contactList);


		ListView lv = (ListView) findViewById(R.id.cs_listview);
		// Create the adapter and attach it to the list
		contactsAdapter = new ContactSelectorAdapter(ActivitySelectContacts.this, singleSelect);
		lv.setAdapter(contactsAdapter);
		lv.setItemsCanFocus(false);
		// Only single mode gets an item click listener; in multi mode the result comes from menu
		// item 8.
		if(singleSelect) lv.setOnItemClickListener(new ContactItemClickListener(this));
		contactList.setListener(new ContactGroupChangeListener(this));
		contactLoader.setCallback(new ContactAdapterRefreshListener(this));
	}

	@Override
	protected void onStop() 
	{
		if(contactLoader != null) contactLoader.cancelLoading();
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if(savedInstanceState != null)
		{
			// Saves the filter's id sets, the group name and the search text under the keys that
			// onRestoreInstanceState reads back.
			savedInstanceState.putSerializable("accounts_filter", contactFilter.getAccountContactIds());
			savedInstanceState.putSerializable("groups_filter", contactFilter.getGroupContactIds());
			savedInstanceState.putSerializable("group_name", contactFilter.getGroupName());

			savedInstanceState.putString("main", contactLoader.getFilterText());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			try
			{
				super.onRestoreInstanceState(savedInstanceState);
				// Rebuilds the filter from the saved group name and id sets. If this throws, the
				// error is reported with code 78 and the filter built in onCreate stays in use.
				contactFilter = new ContactFilter(this, (String) savedInstanceState.getSerializable("group_name"),
						(HashSet<Integer>) savedInstanceState.getSerializable("groups_filter"),
						(HashSet<Integer>) savedInstanceState.getSerializable("accounts_filter"));

				String query = savedInstanceState.getString("main");
				if(query != null && query.length() != 0) contactLoader.setFilterText(query);

			} catch(Exception ex)
			{
				Kernel.reportExceptionWithCode(ex, 78);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(menu != null)
		{
			if(!singleSelect) menu.add(0, 8, 0, android.R.string.ok).setIcon(R.drawable.a1_navigation_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// The search item's action view is inflated from layout_search and collapses back into
			// the item.
			menu.add(0, 9, 0, android.R.string.search_go).setIcon(R.drawable.a2_action_search).setActionView(R.layout.layout_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			return PreferenceStore.addMenuItems(Kernel.fromContext(this), menu, menuItems, singleSelect);
		} else
		{
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		try
		{
			if(item != null)
			{
				switch(item.getItemId())
				{
					case 4:
						ContactFilterDialogs.showAccountPicker(this, ContactFilterDialogs.getAccountFilter(this));
						break;
					case 5:
						ContactFilterDialogs.showGroupPicker(this);
						break;
					case 6:
						contactsAdapter.selectAll();
						break;
					case 7:
						contactsAdapter.clearSelection();
						break;
					case 8:
						// With nothing selected, the OK item does nothing and the picker stays
						// open.
						if(contactsAdapter.getSelected().size() != 0) finishWithResult(true);
						break;
					case 9:
						// The action view is the EditText from layout_search; a watcher is
						// attached, the box takes focus and the soft keyboard is toggled on.
						EditText searchBox = (EditText)item.getActionView();
						searchBox.addTextChangedListener(new SearchTextWatcher(this));
						searchBox.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						break;
				}
			}
		} catch(Exception ex)
		{
			Kernel.reportExceptionWithCode(ex, 42);
		}

		// Reached after a caught exception too, which is reported with code 42, so the superclass
		// handler runs for every item.
		return super.onOptionsItemSelected(item);
	}

	private void finishWithResult(boolean result)
	{
		// The result carries the selection lines under "listSelectedItems" and the current group
		// name.
		Intent i = new Intent();
		i.putExtra("listSelectedItems", buildSelection());
		i.putExtra("com.torlatra.awidget.pro.utils.ActivitySelectContacts.GroupName", getGroupName());

		// Only ever called with true here, so the result code is RESULT_OK.
		this.setResult(result ? RESULT_OK : RESULT_CANCELED, i);

		finish();
	}

	private void trackScreen()
	{
		Analytics.track(AnalyticsEvent.EVENT_ALT_CONTACT_SELECTOR, "mode", singleSelect ? "single" : "multi");
	}

	/**
	 * Values are list positions, sorted so the output follows list order. For example, {B→3, A→1}
	 * gives "A:…\nB:…\n". Each position rescans all entries, so entries sharing a position are all
	 * written, one "contactId:lookupKey" line each.
	 */
	private String buildSelection()
	{
		HashMap<ContactEntry, Integer> list = contactsAdapter.getSelected();
		int[] positions = new int[list.size()];
		int i = 0;
		for(Map.Entry<ContactEntry, Integer> e : list.entrySet())
		{
			positions[i++] = e.getValue();
		}

		Arrays.sort(positions);
		StringBuilder sb = new StringBuilder();
		// Add strings from the current selection
		String currentString = null;
		for(i = 0; i < positions.length; ++i)
		{
			for(Map.Entry<ContactEntry, Integer> e : list.entrySet())
			{
				// The Integer is unboxed against the int, so positions are compared by value
				// rather than by identity.
				if(e.getValue() == positions[i])
				{
					ContactEntry entry = e.getKey();
					if(entry != null)
					{
						sb.append(entry.contactId + ":" + entry.lookupKey + "\n");
					}
				}
			}
		}

		currentString = sb.toString();
		return currentString;
	}

	private String getGroupName()
	{
		return contactFilter.getGroupName();
	}

	public void updateTitle(int total, int displayed)
	{
		// For example, 12 shown out of 40 gives the title text followed by "  12/40".
		this.setTitle(getResources().getString(singleSelect ? R.string.activity_select_contact : R.string.activity_select_contacts) + "  " + String.valueOf(displayed) + "/" + String.valueOf(total));
	}

	public void onGroupSelected(ContactGroup group)
	{
		if(group != null)
		{
			// A group with no ids clears the group filter, yet its title is still saved below.
			if(group.ids.length == 0)
			{
				contactFilter.setGroup(null, null);
			} else
			{
				contactFilter.setGroup(group.title, group.ids);
			}

			// Saving and reloading happen for any non-null group; a null group is ignored
			// entirely.
			ContactFilterDialogs.saveGroupFilter(this, group != null ? group.title : null);
			contactLoader.reload();
		}
	}

	public void onAccountsSelected(List<String> accounts)
	{
		contactFilter.setAccounts(accounts);
		ContactFilterDialogs.saveAccountFilter(this, accounts);
		contactLoader.reload();
	}

	public void showHeader(String grouptName, String accountInfo)
	{
		LinearLayout header = (LinearLayout) findViewById(R.id.cs_header1);

		// The header is hidden only when both the group name and the account info are missing.
		if(accountInfo == null && grouptName == null)
		{
			header.setVisibility(View.GONE);
		} else
		{
			header.setVisibility(View.VISIBLE);
			RelativeLayout row1 = (RelativeLayout) findViewById(R.id.layout1);
			RelativeLayout row2 = (RelativeLayout) findViewById(R.id.layout2);
			TextView text1 = (TextView) findViewById(android.R.id.text1);
			TextView text2 = (TextView) findViewById(android.R.id.text2);

			bindFilterRow(row1, text1, grouptName, true);
			// Newlines in the account info become commas, so "a\nb" shows as "a, b".
			bindFilterRow(row2, text2, accountInfo != null ? accountInfo.replace("\n", ", ") : null, false);
		}
	}

	private void bindFilterRow(RelativeLayout wrapper, TextView textView, String text, boolean isAccounts)
	{
		if(text == null)
		{
			wrapper.setVisibility(View.GONE);
		} else
		{
			wrapper.setVisibility(View.VISIBLE);
			// The tag is true for the group row and false for the account row; it is the only
			// per-row value the shared FilterClearClickListener is given.
			wrapper.setTag(isAccounts ? true : false);
			textView.setText(text);
			wrapper.setOnClickListener(new FilterClearClickListener(this));
		}
	}
}
