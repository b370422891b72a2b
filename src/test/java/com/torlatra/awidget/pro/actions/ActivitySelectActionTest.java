/*
 * Tests the action picker, ActivitySelectAction, for a TestContact. The setup registers a chat app
 * for SMS to the contact's number and a mail app for text/xml sends. It serializes one held
 * phone-call shortcut as the in_use extra and opens the picker for widget 7. row() builds a child
 * view straight from the expandable list's adapter, and test clicks act on that view. returned()
 * confirms through menu item 1 and turns the result JSON into a space-separated list of action
 * types, each followed by ":note" when the note is not empty. Menu items 2 and 3 change the
 * checked set, as each test's expected result shows.
 */
package com.torlatra.awidget.pro.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.launcher.ActivityAppSelector;
import com.torlatra.awidget.pro.parts.EnterSocialAppUid;
import com.torlatra.awidget.pro.specs.ActionLoader;
import com.torlatra.awidget.pro.specs.ShortcutItem;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The action picker for a contact with a mobile number and an e-mail; an installed chat app
 * handles SMS and another app sends mail.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectActionTest {
	private ActivitySelectAction picker;
	private ExpandableListView list;
	private String inUse;

	/**
	 * The activity name is the package name plus ".Main": "org.example.mail" gives
	 * "org.example.mail.Main", the component that the e-mail test later finds in the note as
	 * "org.example.mail:org.example.mail.Main".
	 */
	private static void install(Intent intent, String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Before
	public void openPicker() {
		TestContact ann = new TestContact();
		install(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TestContact.PHONE)), "org.example.chat", "Chat");
		install(new Intent(Intent.ACTION_SEND).setType("text/xml"), "org.example.mail", "Mail");
		// the widget already holds the call
		ArrayList<ShortcutItem> held = new ArrayList<ShortcutItem>();
		// The held call points at the contact's phone row, so the picker knows that this call is
		// already on the widget.
		held.add(new ShortcutItem(RuntimeEnvironment.getApplication(), ActionType.ACTION_PHONE_CALL, (int) ann.phoneRow, TestContact.PHONE, 2, 0, 109, null));
		inUse = ActionLoader.serializeActions(held);
		picker = Robolectric.buildActivity(ActivitySelectAction.class, new Intent().putExtra("contact_id", ann.id)
				.putExtra("lookup_key", TestContact.LOOKUP).putExtra("com.torlatra.awidget.pro.appWidgetId", 7)
				.putExtra("in_use", inUse)).setup().get();
		list = (ExpandableListView) picker.findViewById(android.R.id.list);
	}

	private View row(int group, int child) {
		// Passes no view to reuse, so each call asks the adapter for a new child view of the given
		// group and position.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private String returned() {
		// Menu item 1 must finish the picker with RESULT_OK, otherwise the assertion fails before
		// the result is read.
		shadowOf(picker).clickMenuItem(1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		StringBuilder types = new StringBuilder();
		for (ActionSpec spec : ActionJson.fromJson(Kernel.fromContext(picker), shadowOf(picker).getResultIntent().getStringExtra("listSelectedItems"))) {
			// For example, an e-mail spec with note "x" and an SMS spec with no note give
			// "ACTION_EMAIL:x ACTION_SMS ".
			types.append(spec.getType()).append(spec.getNote() == null || spec.getNote().length() == 0 ? "" : ":" + spec.getNote()).append(' ');
		}
		return types.toString();
	}

	@Test
	public void defaultValueChecksTheDefaultsNotInUse() {
		shadowOf(picker).clickMenuItem(2);
		// The phone call is missing because the in_use extra already holds it; the other defaults
		// come back in list order.
		assertEquals("ACTION_SMS ACTION_EMAIL ACTION_EDIT_CONTACT ACTION_MORE ", returned());
	}

	@Test
	public void deselectAllThenRowTapReturnsOnlyThatAction() {
		shadowOf(picker).clickMenuItem(2);
		shadowOf(picker).clickMenuItem(3);
		// After menu item 3 the first child of group 0 is tapped, and the call comes back even
		// though it is in use.
		row(0, 0).performClick();
		assertEquals("ACTION_PHONE_CALL ", returned());
	}

	@Test
	public void emailRowExpandsWithMailApps() {
		int before = list.getExpandableListAdapter().getChildrenCount(2);
		// button1 on the first e-mail row expands it by one child, the installed mail app.
		row(2, 0).findViewById(android.R.id.button1).performClick();
		assertEquals(before + 1, list.getExpandableListAdapter().getChildrenCount(2));
		row(2, 1).performClick();
		String chosen = returned();
		// The chosen mail app travels in the note as package:activity.
		assertTrue(chosen, chosen.startsWith("ACTION_EMAIL:") && chosen.contains("org.example.mail:org.example.mail.Main"));
	}

	@Test
	public void applicationAndFacebookRowsOpenTheirPickersAndAddTheChoice() {
		// The last group holds the application and social rows; child 0 opens the app selector and
		// child 2 opens the social id entry.
		int misc = list.getExpandableListAdapter().getGroupCount() - 1;
		row(misc, 0).performClick();
		ShadowActivity.IntentForResult selector = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(ActivityAppSelector.class.getName(), selector.intent.getComponent().getClassName());
		shadowOf(picker).receiveResult(selector.intent, Activity.RESULT_OK,
				new Intent().putExtra("listSelectedItems", "org.example.mail:org.example.mail.Main=Mail\n"));

		row(misc, 2).performClick();
		ShadowActivity.IntentForResult social = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(EnterSocialAppUid.class.getName(), social.intent.getComponent().getClassName());
		shadowOf(picker).receiveResult(social.intent, Activity.RESULT_OK, new Intent().putExtra("com.torlatra.aw.fb.result", "12345:Ann"));
		// The app choice comes first, then the two actions that follow from the social pick.
		assertEquals("ACTION_APPLICATION ACTION_FACEBOOK_IM ACTION_SOCIAL_NETWORK ", returned());
	}

	@Test
	public void smsThroughAPluginIsLockedForAnUnpaidUser() {
		View plugin = row(1, 1);
		// The plugin row's checkbox is disabled and its icon2 is shown.
		assertFalse(plugin.findViewById(android.R.id.checkbox).isEnabled());
		assertEquals(View.VISIBLE, plugin.findViewById(android.R.id.icon2).getVisibility());
		plugin.performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		shadowOf(picker).clickMenuItem(3);
		// An empty string means the returned JSON held no actions after menu item 3, and the tap
		// on the plugin row added none.
		assertEquals("", returned());
	}
}
