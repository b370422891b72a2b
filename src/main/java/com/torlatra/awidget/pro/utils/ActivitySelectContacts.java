/*
 * Lets the user choose one contact, or several in multi mode, and returns the choice with the
 * current group name. `onCreate` reads the mode, logs an analytics event, and builds the cache,
 * loader, adapter and group filter; the cache and the loader report back through listener objects.
 * Menu actions open the account or group dialogs, select or deselect all, confirm, or start a
 * search. `applySelection` and `onContactsPicked` change the filter and reload. The filter and the
 * search text are saved and restored across recreation.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.analytics.AnalyticsEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivitySelectContacts extends SherlockActivity {
	
	/**
	 * Each row is {item id, icon, title, flag}. Ids 4 to 7 match the cases in
	 * `onOptionsItemSelected`. The flag is 1 for the select-all rows and 0 for the filter rows,
	 * and `MenuHelper.addItems` reads it together with `singleMode`.
	 */
	private static int[][] menuItems = new int[][] {
		{4, R.drawable.filter, R.string.contacts_selector_filter_account, 0},
		{5, R.drawable.a6_social_group, R.string.contacts_selector_filter_group, 0},
		{6, R.drawable.a5_content_select_all, android.R.string.selectAll, 1},
		{7, R.drawable.a5_content_select_all, R.string.label_deselect_all, 1}
	};	
	
	/**
	 * Only a mode extra whose `toString` is "1" switches to multi mode, so both an Integer 1 and a
	 * String "1" work.
	 */
	private boolean singleMode = true;

	ContactsGroupFilter groupFilter;

	ContactsLoader contactsLoader;	
	
	ContactsListAdapter contactsAdapter;
	
	private ContactCache contactCache;

	final ResultLruCache resultCache = new ResultLruCache(50);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		int theme = Kernel.getAppTheme();		
		setTheme(theme);

		super.onCreate(savedInstanceState);

		// The cache is built first because the loader takes it in its constructor.
		contactCache = new ContactCache(this, 100);
		
		setContentView(R.layout.contact_selector);

		groupFilter = new ContactsGroupFilter(this);
		
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		Object mode = bundle.get("SELECT_MULTI_CONTACT_MODE");
    		if (mode != null) {
    			singleMode = !mode.toString().equals("1");    			
    		}
    	}

    	// Runs after the extras are read, since the logged value depends on `singleMode`.
    	logOpenEvent();

    	contactsLoader = new ContactsLoader(this, contactCache);		
        
		ListView listView = (ListView) findViewById(R.id.cs_listview);
		contactsAdapter = new ContactsListAdapter(this, singleMode);
		listView.setAdapter(contactsAdapter);
		listView.setItemsCanFocus(false);
		
		// Multi mode sets no item click listener here; its result is returned through menu item 8.
		if (singleMode) {
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
		
		contactCache.setListener(new CacheReadyListener(this));
		contactsLoader.setListener(new LoaderListener(this));
	}

	@Override
	protected void onStop() {
		if (contactsLoader != null) {
			// Loading stops once the activity is no longer visible.
			contactsLoader.stop();
		}

		super.onStop();
	}	
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		// These keys must match the ones read in `onRestoreInstanceState`.
		state.putSerializable("accounts_filter", groupFilter.getAccountsFilter());
		state.putSerializable("groups_filter", groupFilter.getGroupsFilter());
		state.putSerializable("group_name", groupFilter.getGroupName());
		
		state.putString("main", contactsLoader.getFilterText());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		// Any failure, such as a bad cast, is reported with code 78. If it happens before the
		// filter is rebuilt, the filter made in `onCreate` stays in use.
		try {
			super.onRestoreInstanceState(savedInstanceState);
			
			String group_name = (String) savedInstanceState.getSerializable("group_name");
			HashSet groups = (HashSet) savedInstanceState.getSerializable("groups_filter");
			HashSet accounts = (HashSet) savedInstanceState.getSerializable("accounts_filter");
			
			groupFilter = new ContactsGroupFilter(this, group_name, groups, accounts);
			
			String main = (String) savedInstanceState.getString("main");
			// Empty or missing search text leaves the loader untouched.
			if (main != null && main.length() != 0) {
				contactsLoader.setFilterText(main);
			}
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 78);
		}
	}	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	if (!singleMode) {
			// Id 8 is the confirm action, and it is added only in multi mode.
			menu.add(Menu.NONE, 8, Menu.NONE, android.R.string.ok)
				.setIcon(R.drawable.a1_navigation_accept)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);    		
    	}

		menu.add(Menu.NONE, 9, Menu.NONE, android.R.string.search_go)
		.setIcon(R.drawable.a2_action_search)
		.setActionView(R.layout.layout_search)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);        	

		return MenuHelper.addItems(menu, menuItems, singleMode);
    }	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			switch (item.getItemId()) {
			case 5:
				ContactsHelper.showGroupsDialog(this);
				break;
			case 4:
				 ContactsHelper.showAccountsDialog(this, ContactsHelper.getAccounts((Activity) this));
				break;
			case 6:
				contactsAdapter.selectAll();
				break;
			case 7:
				contactsAdapter.deselectAll();
				break;
			case 8:
				// Confirming with nothing selected does nothing, and the activity stays open.
				if (contactsAdapter.getSelectedItems().size() != 0) {
					// This is the only call, and it passes true, so the result code is
					// `RESULT_OK`.
					finishWithResult(true);
				}
				break;
			case 9:
				// The `layout_search` action view must have an `EditText` as its root for this
				// cast to work.
				EditText editText = (EditText) item.getActionView();
				editText.addTextChangedListener(new SearchTextWatcher(this));
				editText.requestFocus();
				
		    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);				
				
				break;
			}
		} catch(Exception e) {
			// Any exception from a menu action is reported with code 42, and the super call still
			// runs.
			Kernel.reportExceptionWithCode(e, 42);
		}
		
		return super.onOptionsItemSelected(item);
	}    
	
	private void finishWithResult(boolean focusToGroups) {
		Intent intent = new Intent();
		
		intent.putExtra("listSelectedItems", buildSelectionResult());
		intent.putExtra("com.torlatra.awidget.pro.utils.ActivitySelectContacts.GroupName", getGroupName());
		
		setResult(focusToGroups ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		
		finish();
	}    
	
	private void logOpenEvent() {
		Analytics.init(this);
    	Analytics.logEvent(AnalyticsEvent.EVENT_ALT_CONTACT_SELECTOR, new Object[]{singleMode ? "single" : "multi" });
	}
	
	/**
	 * The map values are integer ordering keys. They are sorted, and for each sorted key the whole
	 * map is scanned again to emit the matching contact, which costs O(n²). For example, {A→3,
	 * B→1} yields B's line and then A's.
	 */
	private String buildSelectionResult() {
    	
    	HashMap items = contactsAdapter.getSelectedItems();
    	
    	int size = items.size();
    	int[] order = new int[size];
    	
    	Iterator it = items.entrySet().iterator();
    	
    	int i = 0;
    	while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			order[i] = ((Integer)e.getValue()).intValue();
			
			i++;
    	}
    	
    	Arrays.sort(order);
    	
    	StringBuilder builder = new StringBuilder();

    	for (i = 0; i < size; i++) {
    		it = items.entrySet().iterator();
    		
    		while (it.hasNext()) {
    			Map.Entry e = (Map.Entry) it.next();
    			int j = ((Integer)e.getValue()).intValue();
    			if (j == order[i]) {
    				ContactEntry contact = (ContactEntry)e.getKey();
    				if (contact != null) {
    					// A null name becomes empty, and every line, including the last, ends with
    					// a newline.
    					builder.append(contact.id + ":" + (contact.name == null ? "" : contact.name) + "\n");
    				} else {
    					assert(false);
    				}
    			}
    			
    		}
    	}
    	
    	String result = builder.toString();
    	return result;
	}	
	
	private String getGroupName() {
		return groupFilter.getGroupName();
	}
	
    public void updateTitle(int total, int selected) {
        // In multi mode with 3 of 10 selected, the title is the contacts label followed by two
        // spaces and "3/10".
        String title = getResources().getString(singleMode ? 
        	R.string.activity_select_contact : R.string.activity_select_contacts) +
        	"  " + String.valueOf(selected)    + "/" + String.valueOf(total);
        
        setTitle(title);
    }

    public void applySelection(ContactsSelection results) {
    	// A null result or an empty id list clears the group filter; in every case the loader
    	// reloads afterward.
    	if (results == null) {
    		groupFilter.setGroup(null, null);
    	} else if (results.ids.length == 0) {
    		groupFilter.setGroup(null, null);
    	} else {
    		groupFilter.setGroup(results.name, results.ids);
    	}

    	contactsLoader.reload();
    }	
	
    public void onContactsPicked(List contacts) {
    	groupFilter.setAccountsFilter(contacts);
    	// The account choice is saved as well as applied, then the list reloads under the new
    	// filter.
    	ContactsHelper.saveAccounts(this, contacts);
    
    	contactsLoader.reload();
    }	
}
