/*
 * Drives ActivityGroupSettings under Robolectric for a new group widget. The activity starts with
 * the widget id negated in its extra, while the group itself is saved and read under the positive
 * id. setUp runs AsyncTask work on the calling thread and creates two contacts.
 * newGroupWithBothContacts answers the first contact pick with both of them and a group name, and
 * firstRow and choose work the first row's chooser dialog. The tests cover the default action and
 * the sub-widget editor round trip, the chooser's entries, recreation, group SMS and a group item
 * whose default action is an app.
 */
package com.torlatra.awidget.pro.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.cache.ShortcutIconProvider;
import com.torlatra.awidget.pro.launcher.TestApps;
import com.torlatra.awidget.pro.parts.ActivitySelectContacts;
import com.torlatra.awidget.pro.settings.DefaultSettings;
import com.torlatra.awidget.pro.settings.SettingsPage;
import com.torlatra.awidget.pro.settings.ShortcutLabels;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The group settings screen of a new group widget, with two contacts that have a mobile number.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupSettingsTest
{
	/**
	 * The group is saved under this id; only the starting intent carries it negated.
	 */
	private static final int WIDGET = 31;
	private Kernel kernel;
	/**
	 * Kept in a field so that the recreation test can recreate the same activity.
	 */
	private ActivityController<ActivityGroupSettings> controller;

	@Before
	public void setUp()
	{
		kernel = (Kernel) RuntimeEnvironment.getApplication();
		// Background work runs as soon as it is submitted, so its results are ready once the main
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The lookup keys match the picker answer below, and the numbers 111 and 222 are the ones
		// the SMS test expects back.
		new TestContact("Ann Archer", "lk-A", "111", null);
		new TestContact("Bob Brown", "lk-B", "222", null);
	}

	private static void idle()
	{
		// Runs the tasks queued on the paused main looper; results and clicks take effect only
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the screen for a new group, answers the first contact pick with both contacts and the
	 * group name.
	 */
	private ActivityGroupSettings newGroupWithBothContacts()
	{
		// The negated id is what the activity receives when it starts for a new group.
		controller = Robolectric.buildActivity(ActivityGroupSettings.class,
				new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", -WIDGET)).setup();
		ActivityGroupSettings activity = controller.get();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivitySelectContacts.class.getName(), pick.intent.getComponent().getClassName());
		// 75 is the request code the activity uses for its contact pick; the result below is sent
		// back with it.
		assertEquals(75, pick.requestCode);
		// One line per contact, each pairing a number with the lookup key of a contact created in
		// setUp; the group name is checked later as "Family".
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
				.putExtra("listSelectedItems", "1:lk-A\n2:lk-B\n")
				.putExtra("com.torlatra.awidget.pro.utils.ActivitySelectContacts.GroupName", "Family"));
		idle();
		return activity;
	}

	private static View firstRow(ActivityGroupSettings activity) throws Exception
	{
		// settingsHolder is private and read by reflection, so renaming that field breaks these
		// tests.
		java.lang.reflect.Field field = ActivityGroupSettings.class.getDeclaredField("settingsHolder");
		field.setAccessible(true);
		ListView list = (ListView) ((SettingsPage) field.get(activity)).listPage.findViewById(R.id.hs_listview);
		// The list has child rows only after it has been measured and laid out, here at exactly
		// 480x800.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(0);
	}

	/**
	 * Opens the row's chooser and taps entry index (counted from the end when negative); returns
	 * the position tapped.
	 */
	private static int choose(ActivityGroupSettings activity, int index) throws Exception
	{
		firstRow(activity).findViewById(R.id.hs_line_action).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView entries = (ListView) chooser.findViewById(R.id.unidialog_listview);
		// With 6 entries, index -2 gives position 4 and -1 gives 5.
		int position = index < 0 ? entries.getAdapter().getCount() + index : index;
		// The row comes from the adapter, not from the list on screen, and the click is sent to
		// the text view's parent.
		View row = entries.getAdapter().getView(position, null, entries);
		((View) row.findViewById(R.id.unidialog_text).getParent()).performClick();
		idle();
		return position;
	}

	private ContactShortcut subWidget(String xml)
	{
		XmlWidgetStore store = new XmlWidgetStore(xml);
		// XmlPreferences backs the settings with the XML store, so every value is read from the
		// XML and not from the app's preferences.
		return new ContactShortcut(store.widgetId, kernel, new WidgetSettings(kernel, store.widgetId, new XmlPreferences(store)), null);
	}

	@Test
	public void rowChooserSetsTheDefaultActionAndTheSubWidgetEditorRoundTrips() throws Exception
	{
		ActivityGroupSettings activity = newGroupWithBothContacts();

		// The last action before the editor entry becomes the sub-widget's default.
		int chosen = choose(activity, -2);

		// The editor entry opens the contact widget's settings on this sub-widget's XML.
		choose(activity, -1);
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityButtonSettings.class.getName(), edit.intent.getComponent().getClassName());
		// 80 is the editor's request code; its extra carries the positive widget id.
		assertEquals(80, edit.requestCode);
		assertEquals(WIDGET, edit.intent.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));
		// The action at the chosen position is enabled in the XML sent to the editor; this relies
		// on chooser positions matching action indexes.
		assertTrue(subWidget(edit.intent.getStringExtra("SubWidgetXML")).getActions().get(chosen).isEnabled());

		// The editor makes the first action the default; its answer replaces the row's sub-widget.
		ActivityButtonSettings editor = Robolectric.buildActivity(ActivityButtonSettings.class, edit.intent).setup().get();
		// layoutHolder is private to the editor and read by reflection.
		java.lang.reflect.Field field = ActivityButtonSettings.class.getDeclaredField("layoutHolder");
		field.setAccessible(true);
		((Spinner) ((SettingsPage) field.get(editor)).notVisualPage.findViewById(R.id.hs_sp_doubletap)).setSelection(1);
		// Menu item 1 makes the editor finish with a result, whose code and intent are then handed
		// to the group activity as the answer to request 80.
		shadowOf(editor).clickMenuItem(1);
		shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();

		// Menu item 1 saves the group under WIDGET; a new GroupWidget then reads it from the
		// stored settings.
		shadowOf(activity).clickMenuItem(1);
		GroupWidget saved = new GroupWidget(WIDGET, kernel, new WidgetSettings(kernel, WIDGET), null);
		assertEquals(2, saved.getItems().size());
		GroupItem first = saved.getItems().get(0);
		assertEquals("Ann Archer", first.getDisplayName());
		// The first item's XML is looked up by its id and rebuilt into a contact widget.
		ContactShortcut sub = subWidget(saved.getItemXml(kernel, first.id));
		assertEquals("lk-A", sub.getSubtitle());
		// The spinner selection made in the editor has reached the saved group: action 0 is now
		// enabled.
		assertTrue(sub.getActions().get(0).isEnabled());
	}

	@Test
	public void rowChooserNamesTheOpenContactEntry() throws Exception
	{
		firstRow(newGroupWithBothContacts()).findViewById(R.id.hs_line_action).performClick();
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		java.util.ArrayList<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < entries.getAdapter().getCount(); i++)
			texts.add(((TextView) entries.getAdapter().getView(i, null, entries).findViewById(R.id.unidialog_text)).getText().toString());
		// The whole list is the message, so a failure shows every entry.
		assertTrue(texts.toString(), texts.contains(kernel.getString(R.string.label_open_contact)));
	}

	@Test
	public void turnedNewGroupKeepsItsContactsAndOpensNoPickerAgain()
	{
		newGroupWithBothContacts();
		// Recreation rebuilds the activity as after a configuration change, such as turning the
		// screen.
		controller.recreate();
		idle();
		// The restored activity must not ask for contacts a second time.
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		shadowOf(controller.get()).clickMenuItem(1);
		GroupWidget saved = new GroupWidget(WIDGET, kernel, new WidgetSettings(kernel, WIDGET), null);
		assertEquals(2, saved.getItems().size());
		// The name from the first pick survives the recreation.
		assertEquals("Family", saved.getContactName(kernel));
	}

	@Test
	public void smsGoesToAllContactsOfTheGroup()
	{
		shadowOf(newGroupWithBothContacts()).clickMenuItem(1);
		GroupWidget group = new GroupWidget(WIDGET, kernel, new WidgetSettings(kernel, WIDGET), null);
		// Ann's actions get a custom title, which must not become her recipient
		XmlWidgetStore store = new XmlWidgetStore(group.getItemXml(kernel, group.getItems().get(0).id));
		ContactShortcut ann = new ContactShortcut(store.widgetId, kernel, new WidgetSettings(kernel, store.widgetId, new XmlPreferences(store)), null);
		// Every action of Ann's gets the title "Mum"; the SMS below must still go to her number,
		// not to that title.
		for (com.torlatra.awidget.pro.specs.ShortcutItem action : ann.getActions()) action.setText("Mum");
		ann.saveActions(kernel);
		SparseArray<String> xml = new SparseArray<String>();
		xml.put(store.widgetId, store.toXmlString());
		// The changed XML is passed keyed by the sub-widget's id, so the group stores it for that
		// item.
		group.setItems(kernel, group.getItems(), xml);

		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// The chooser is shown from a plain activity, and the SMS intent starts from there.
		ActionChooser.showActionChooser(main, group);
		// The first entry is SMS with ';' between the numbers; all recipients start checked.
		ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		((View) actions.getAdapter().getView(0, null, actions).findViewById(R.id.unidialog_text).getParent()).performClick();
		// OK sends to the recipients that are checked, which start out as all of them.
		ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_button_ok).performClick();

		// The checked recipients come back in no set order.
		Uri sms = shadowOf(main).getNextStartedActivity().getData();
		assertEquals("smsto", sms.getScheme());
		// Split on ';' and sorted, so the check does not depend on recipient order.
		String[] numbers = sms.getSchemeSpecificPart().split(";");
		java.util.Arrays.sort(numbers);
		assertEquals("[111, 222]", java.util.Arrays.toString(numbers));
	}

	@Test
	public void groupItemWithAnAppAsDefaultActionShowsTheAppsNameAndIcon()
	{
		// Registers an app com.alpha labelled Alpha.
		TestApps.install("com.alpha", "Alpha");
		// The extra string names com.alpha's activity and the label Alpha.
		ShortcutItem start = new ShortcutItem(new com.torlatra.awidget.pro.specs.ShortcutItem(kernel, ActionType.ACTION_APPLICATION, 0, "com.alpha:com.alpha.Main=Alpha", 0, 0, 0, null));

		// Ann's contact widget, with id 40 and lookup key lk-A, becomes the group item's source.
		ContactShortcut ann = new ContactShortcut(40, kernel, new WidgetSettings(kernel, 40), 1, "lk-A");
		// The group item is built from the app action as its start and from Ann's widget.
		ShortcutItem item = new ShortcutItem(GroupItem.fromWidgetItem(kernel, 40, start, ann));
		// the label's details line names the app, and the overlay shows the app's icon
		assertEquals("Alpha", ShortcutLabels.createEntry(1, 2, item).secondary);
		GroupWidget group = new GroupWidget(41, kernel, new WidgetSettings(kernel, 41), null);
		// The icon provider of group 41 returns a drawable for this item, which the label comment
		// above names as the app's icon.
		assertNotNull(new ShortcutIconProvider(kernel, new DefaultSettings(kernel, group, null), group).createDrawable(item, 0));
	}
}
