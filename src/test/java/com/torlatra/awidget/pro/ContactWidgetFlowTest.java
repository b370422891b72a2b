package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.ListView;

import com.torlatra.awidget.pro.specs.ActivityButtonSettings;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A contact widget as the user makes and uses it: the configure screen's contact row, the contact
 * picked, its settings saved, the double tap through the opened widget's centre, and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactWidgetFlowTest {

	@Test
	public void contactWidgetIsMadeOpenedAndRun() throws Exception {
		Kernel kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		// a contact added before hers: her id differs from the widget's
		new TestContact("Bob", "lk-bob", "+1666", null);
		TestContact ann = new TestContact();
		int widgetId = TestHost.place();
		// a double-tap window that Robolectric's start of ActivityMain fits in
		kernel.getLanguageLoader().setInt(4, 1000);

		// the configure screen's contact row, the contact picked, its settings saved
		ActivitySelectWidgetType select = TestHost.selectType(widgetId);
		select.getListView().getChildAt(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ann.lookupUri()));
		ShadowActivity.IntentForResult edit = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(ActivityButtonSettings.class.getName(), edit.intent.getComponent().getClassName());
		ActivityButtonSettings settings = Robolectric.buildActivity(ActivityButtonSettings.class, edit.intent).setup().get();
		shadowOf(settings).clickMenuItem(1);
		shadowOf(select).receiveResult(edit.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// one tap opens it; a second tap on its centre right away is the double tap: the call
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, TestHost.tap(widgetId)).setup().get();
		TestHost.touch(main, new Point(90, 280));
		assertEquals(Intent.ACTION_CALL, shadowOf(kernel).getNextStartedActivity().getAction());

		// opened fully, a long press on the centre opens the menu; "open contact" shows the contact
		kernel.getLanguageLoader().setInt(4, 50);
		main = TestHost.open(widgetId);
		main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 280, 0));
		assertTrue(main.widgetPosition.flushPendingTap());
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		for (int row = 0; row < menu.getAdapter().getCount(); row++) {
			assertTrue(!kernel.getString(R.string.label_open_group_action).equals(menu.getAdapter().getItem(row).toString()));
		}
		TestHost.choose(kernel.getString(R.string.label_open_contact));
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann.id, shadowOf(main).getNextStartedActivity().getDataString());
		main.finishOnce();

		// a shortcut may lie in the centre: a tap on it there replays the opening and places no
		// call, and a long press there opens the menu
		main = TestHost.open(widgetId);
		Point inCentre = new Point(58, 200);
		assertTrue(main.currentGrid().containsPoint(inCentre.x, inCentre.y) && main.currentGrid().itemAt(inCentre.x, inCentre.y) != null);
		TestHost.touch(main, inCentre);
		assertNull(shadowOf(kernel).getNextStartedActivity());
		assertNull(shadowOf(main).getNextStartedActivity());
		main = TestHost.open(widgetId);
		main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, inCentre.x, inCentre.y, 0));
		assertTrue(main.widgetPosition.flushPendingTap());
	}
}
