package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.MotionEvent;

import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.group.ActivityGroupSettings;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.group.XmlPreferences;
import com.torlatra.awidget.pro.group.XmlWidgetStore;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A group widget as the user makes and uses it: the configure screen's group row, a contact
 * picked, saved, opened, a tap on the contact, its menu's backup, the contact's own shortcuts, and
 * a restore of it into a new widget through the configure screen's restore row.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupWidgetFlowTest {
	/** The group settings screen that the configure screen opened, the contact pick answered, saved. */
	private static void configure(ActivitySelectWidgetType select, Intent settingsIntent, Intent pick) {
		ActivityGroupSettings settings = Robolectric.buildActivity(ActivityGroupSettings.class, settingsIntent).setup().get();
		if (pick != null) {
			ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
			shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, pick);
			TestHost.idle();
		}
		shadowOf(settings).clickMenuItem(1);
		shadowOf(select).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
	}

	@Test
	public void groupWidgetIsMadeOpenedBackedUpAndRestored() throws Exception {
		Kernel kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestContact ann = new TestContact();
		int widgetId = TestHost.place();
		kernel.getLanguageLoader().setInt(4, 50);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// the group row, a contact picked, saved
		ActivitySelectWidgetType select = TestHost.selectType(widgetId);
		select.getListView().getChildAt(1).performClick();
		configure(select, shadowOf(select).getNextStartedActivityForResult().intent, new Intent()
				.putExtra("listSelectedItems", ann.id + ":" + TestContact.LOOKUP + "\n")
				.putExtra("com.torlatra.awidget.pro.utils.ActivitySelectContacts.GroupName", "Family & friends"));

		// one tap opens it; a tap on the contact calls her
		ActivityMain main = TestHost.open(widgetId);
		ShortcutItem contact = ((GroupWidget) main.widgetInfo).createItems(kernel).get(0);
		Point p = main.widgetGrid.pointOf(main.widgetGrid.findByAction(contact.actionType));
		TestHost.touch(main, p);
		assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());

		// the menu's backup writes the widget to a file on the phone's storage
		main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 280, 0));
		assertTrue(main.widgetPosition.flushPendingTap());
		TestHost.choose(kernel.getString(R.string.make_backup));
		ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_button_ok).performClick();
		TestHost.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		TestHost.idle();
		String[] backups = new java.io.File(Environment.getExternalStorageDirectory(), "Android/com.torlatra.awidget/backups").list();
		assertEquals(1, backups.length);
		assertTrue(backups[0].endsWith(".brxml"));

		// with taps swapped, a tap on the contact opens her shortcuts over the group; SMS writes to her
		main.widgetInfo.setFlag(kernel, WidgetConfig.TAP_MODE_CALL_ASSISTANT_FLAG_CODE, true);
		TestHost.touch(main, p);
		ScreenRenderer open = main.currentGrid();
		while (open.getRenderer().getState().progress < 1.0) {
			Thread.sleep(50);
		}
		TestHost.touch(main, open.pointOf(open.findByAction(ActionType.ACTION_SMS)));
		assertEquals("smsto:%2B1555", shadowOf(main).getNextStartedActivity().getDataString());
		// the menu's "open contact" shows her
		main.openMenu();
		TestHost.choose(kernel.getString(R.string.label_open_contact));
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann.id, shadowOf(main).getNextStartedActivity().getDataString());
		main.finishOnce();

		// a new widget restored from the file through the restore row: the group, its name and its
		// contact's own settings
		int restoredId = TestHost.place();
		select = TestHost.selectType(restoredId);
		select.getListView().getChildAt(4).performClick();
		TestHost.idle();
		TestHost.choose(null);
		TestHost.choose(null);
		configure(select, shadowOf(select).getNextStartedActivityForResult().intent, null);
		GroupWidget restored = (GroupWidget) WidgetFactory.createWidget(kernel, restoredId);
		assertEquals(1, restored.getItems().size());
		assertEquals("Family & friends", restored.getContactName(kernel));
		XmlWidgetStore sub = new XmlWidgetStore(restored.getItemXml(kernel, restored.getItems().get(0).id));
		assertEquals(TestContact.LOOKUP, new ContactShortcut(sub.widgetId, kernel, new WidgetSettings(kernel, sub.widgetId, new XmlPreferences(sub)), null).getSubtitle());
	}
}
