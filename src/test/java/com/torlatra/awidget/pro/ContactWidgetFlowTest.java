package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * A contact widget as the user makes and uses it: the configure screen's contact row, the contact
 * picked, its settings saved, the widget drawn, the double tap through the opened widget, its
 * shortcuts and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactWidgetFlowTest {
	private Kernel kernel;
	private int widgetId;

	private Intent tap() {
		Intent click = new Intent(kernel, AWidgetProvider.class).setAction("com.torlatra.awidget.pro.WIDGET_CONTROL")
				.setData(Uri.parse("com.torlatra.awidget.pro.AppWidgetProvider://widget#").buildUpon()
						.appendQueryParameter("widget_id", String.valueOf(widgetId)).build());
		click.setSourceBounds(new Rect(10, 200, 170, 360));
		new AWidgetProvider().onReceive(kernel, click);
		return shadowOf(kernel).getNextStartedActivity();
	}

	private static void touch(ActivityMain main, Point p) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
		}
	}

	@Test
	public void contactWidgetIsMadeDrawnOpenedAndRun() throws Exception {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		TestContact ann = new TestContact();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(kernel));
		widgetId = widgets.createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		// a double-tap window that Robolectric's start of ActivityMain fits in
		kernel.getLanguageLoader().setInt(4, 1000);

		// the configure screen's contact row, the contact picked, its settings saved
		ActivitySelectWidgetType select = Robolectric.buildActivity(ActivitySelectWidgetType.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
		select.getListView().getChildAt(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ann.lookupUri()));
		ShadowActivity.IntentForResult edit = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(ActivityButtonSettings.class.getName(), edit.intent.getComponent().getClassName());
		ActivityButtonSettings settings = Robolectric.buildActivity(ActivityButtonSettings.class, edit.intent).setup().get();
		shadowOf(settings).clickMenuItem(1);
		shadowOf(select).receiveResult(edit.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		while (shadowOf(kernel).getNextStartedActivity() != null) {
			// the screens started above
		}

		// the update draws it
		UpdateService.setUseThread(false);
		try {
			new AWidgetProvider().onUpdate(kernel, AppWidgetManager.getInstance(kernel), new int[] { widgetId });
			Robolectric.buildService(UpdateService.class, shadowOf(kernel).getNextStartedService()).create().startCommand(0, 1);
		} finally {
			UpdateService.setUseThread(true);
		}
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_image_view);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

		// one tap opens it; a second tap on its centre right away is the double tap: the call
		Intent opened = tap();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, opened).setup().get();
		touch(main, new Point(90, 280));
		assertEquals(Intent.ACTION_CALL, shadowOf(kernel).getNextStartedActivity().getAction());

		// opened fully, a tap on the SMS shortcut writes to the contact
		kernel.getLanguageLoader().setInt(4, 50);
		main = Robolectric.buildActivity(ActivityMain.class, tap()).setup().get();
		main.startAnimation(true);
		while (main.widgetGrid.getRenderer().getState().progress < 1.0) {
			Thread.sleep(50);
		}
		touch(main, main.widgetGrid.pointOf(main.widgetGrid.findByAction(ActionType.ACTION_SMS)));
		assertEquals("smsto:%2B1555", shadowOf(main).getNextStartedActivity().getDataString());

		// a long press on the centre opens the menu; "open contact" shows the contact
		main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 280, 0));
		assertTrue(main.widgetPosition.flushPendingTap());
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		String open = kernel.getString(R.string.label_open_contact);
		int row = 0;
		while (!open.equals(menu.getAdapter().getItem(row).toString())) {
			assertTrue(!kernel.getString(R.string.label_open_group_action).equals(menu.getAdapter().getItem(row).toString()));
			row++;
		}
		((View) menu.getAdapter().getView(row, null, menu).findViewById(R.id.unidialog_text).getParent()).performClick();
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann.id, shadowOf(main).getNextStartedActivity().getDataString());
		main.finishOnce();
	}
}
