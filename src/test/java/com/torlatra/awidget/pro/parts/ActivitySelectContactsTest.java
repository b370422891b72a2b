/*
 * Robolectric tests for the contact picker activity, run against a ContactsProvider registered
 * under the contacts authority. fillContacts inserts three contacts spread over two accounts, each
 * with a lookup key built from its initial, and only Joanne is in the Friends group. The tests
 * then drive search, the group and account filters and selection through the activity's menu and
 * dialogs. AsyncTask work runs inline and the main looper is idled after each action, so
 * contactLoader's list is current when names reads it.
 */
package com.torlatra.awidget.pro.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.android.providers.contacts.ContactsProvider;
import com.torlatra.awidget.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectContactsTest
{
	private ContentResolver resolver;
	/**
	 * Row id of the Friends group, kept so that contact can add members to it.
	 */
	private long friends;

	@Before
	public void fillContacts()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Comes before any insert, so that the resolver's contact URIs reach ContactsProvider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();

		ContentValues group = new ContentValues();
		group.put(ContactsContract.Groups.TITLE, "Friends");
		friends = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, group));

		// Insert order fixes the contact ids as Bob 1, Ann 2 and Joanne 3, and the expected
		// results below rely on those ids.
		contact("Bob Brown", "home@x", false);
		contact("Ann Archer", "work@x", false);
		contact("Joanne Li", "home@x", true);
	}

	private void contact(String name, String account, boolean inFriends)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// The key is lk- plus the first letter, so Ann Archer gets lk-A; the three names start
		// with different letters, which keeps the keys distinct.
		values.put(ContactsContract.Contacts.LOOKUP_KEY, "lk-" + name.charAt(0));
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));

		values = new ContentValues();
		values.put(ContactsContract.RawContacts.CONTACT_ID, id);
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account);
		// The raw contact ties the contact to an account name, which the account filter reads.
		long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));

		// Group membership is a Data row on the raw contact that points to the group's row id.
		if (inFriends)
		{
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			values.put(GroupMembership.GROUP_ROW_ID, friends);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the display names in the loader's order, each followed by ';', so a single string
	 * assertion checks both the set and the order.
	 */
	private static String names(ActivitySelectContacts activity)
	{
		StringBuilder b = new StringBuilder();
		for (ContactEntry e : activity.contactLoader.getContacts())
			b.append(e.displayName).append(';');
		return b.toString();
	}

	private static void menu(ActivitySelectContacts activity, int id)
	{
		// Calls the handler directly with a wrapped RoboMenuItem that carries only the id, then
		// idles so any reload finishes.
		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(id)));
		idle();
	}

	/** Taps the dialog row that shows text. */
	private static void tapRow(String text)
	{
		// Reads only the latest dialog, so it has to be called right after the menu action that
		// opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.unidialog_listview);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (text.equals(String.valueOf(adapter.getItem(i))))
			{
				// Every row whose item text matches is clicked, and the click goes to the
				// checkbox's parent view.
				View row = adapter.getView(i, null, list);
				((View) row.findViewById(R.id.unidialog_checkbox).getParent()).performClick();
			}
	}

	@Test
	public void severalContactsAreSearchedFilteredAndReturnedAsIdAndLookupKey()
	{
		// The SELECT_MULTI_CONTACT_MODE extra is "1" here; the second test leaves it out and picks
		// a single contact.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectContacts.class)
				.putExtra("SELECT_MULTI_CONTACT_MODE", "1");
		ActivitySelectContacts activity = Robolectric.buildActivity(ActivitySelectContacts.class, intent).setup().get();
		idle();
		// Contacts come sorted by display name.
		assertEquals("Ann Archer;Bob Brown;Joanne Li;", names(activity));

		// "ANN" also matches Joanne Li, so the search ignores case and matches anywhere in the
		// name.
		new SearchTextWatcher(activity).onTextChanged("ANN", 0, 0, 3);
		idle();
		assertEquals("Ann Archer;Joanne Li;", names(activity));
		// Empty text clears the search before the filters are tried.
		new SearchTextWatcher(activity).onTextChanged("", 0, 3, 0);
		idle();

		// Group filter through its popup; the header row clears it again.
		menu(activity, 5);
		tapRow("Friends");
		idle();
		// Only Joanne is in Friends; the group name then shows in text1 until the layout1 header
		// is clicked.
		assertEquals("Joanne Li;", names(activity));
		assertEquals("Friends", ((android.widget.TextView) activity.findViewById(android.R.id.text1)).getText().toString());
		activity.findViewById(R.id.layout1).performClick();
		idle();
		assertEquals(3, activity.contactLoader.getContacts().size());

		// Account filter through its multi-select dialog: unticking home@x leaves work@x.
		menu(activity, 4);
		// Tapping home@x unticks it, and OK applies the choice, leaving Ann, the only contact on
		// work@x.
		tapRow("home@x");
		ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_button_ok).performClick();
		idle();
		assertEquals("Ann Archer;", names(activity));
		// Restores both accounts directly, so the selection steps see all three contacts.
		activity.onAccountsSelected(java.util.Arrays.asList("home@x", "work@x"));
		idle();

		// The title ends in selected/total: item 6 selects all (3/3), item 7 clears (0/3), and
		// item 8, after all are selected again, returns the selection.
		menu(activity, 6);
		assertTrue(activity.getTitle().toString().endsWith("3/3"));
		menu(activity, 7);
		assertTrue(activity.getTitle().toString().endsWith("0/3"));
		menu(activity, 6);
		menu(activity, 8);

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Each selected contact is id:lookupKey on its own line, in name order, so Ann with id 2
		// comes first.
		assertEquals("2:lk-A\n1:lk-B\n3:lk-J\n", result.getStringExtra("listSelectedItems"));
	}

	@Test
	public void oneContactIsReturnedAsItsLookupUri()
	{
		ActivitySelectContacts activity = Robolectric.buildActivity(ActivitySelectContacts.class).setup().get();
		idle();

		ListView list = (ListView) activity.findViewById(R.id.cs_listview);
		// Position 1 is Bob Brown in the name-sorted list, and the click finishes the activity at
		// once.
		list.performItemClick(null, 1, 1);

		assertTrue(activity.isFinishing());
		// The single result is the contact's lookup URI built from id 1 and key lk-B, not the
		// id:key text that multi mode returns.
		assertEquals(ContactsContract.Contacts.getLookupUri(1, "lk-B"), shadowOf(activity).getResultIntent().getData());
	}
}
