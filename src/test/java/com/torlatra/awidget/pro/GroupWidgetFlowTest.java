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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.group.ActivityGroupSettings;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.specs.TestContact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A group widget as the user makes and uses it: the configure screen's group row, a contact
 * picked, saved, drawn, opened, a tap on the contact, its menu's backup, the contact's own shortcuts, and a restore of it into
 * a new widget through the configure screen's restore row.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupWidgetFlowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Kernel kernel;
	private ShadowAppWidgetManager widgets;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent tap(int widgetId) {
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

	/** Taps the entry of the latest list dialog whose label is that string, or else the first. */
	private void choose(int label) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		int row = 0;
		while (label != 0 && !list.getAdapter().getItem(row).toString().equals(kernel.getString(label))) {
			row++;
		}
		((View) list.getAdapter().getView(row, null, list).findViewById(R.id.unidialog_text).getParent()).performClick();
		idle();
	}

	/** The group settings screen that the configure screen opened, the contact pick answered, saved. */
	private void configure(ActivitySelectWidgetType select, Intent settingsIntent, Intent pick) {
		ActivityGroupSettings settings = Robolectric.buildActivity(ActivityGroupSettings.class, settingsIntent).setup().get();
		if (pick != null) {
			ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
			shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, pick);
			idle();
			// the double-tap action: the first contact
			((Spinner) settings.findViewById(R.id.hs_sp_doubletap)).setSelection(1);
		}
		shadowOf(settings).clickMenuItem(1);
		shadowOf(select).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		while (shadowOf(kernel).getNextStartedActivity() != null) {
			// the screens started above
		}
	}

	private ActivitySelectWidgetType selectType(int widgetId) {
		ActivitySelectWidgetType select = Robolectric.buildActivity(ActivitySelectWidgetType.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
		idle();
		return select;
	}

	@Test
	public void groupWidgetIsMadeDrawnOpenedBackedUpAndRestored() throws Exception {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestContact ann = new TestContact();
		widgets = shadowOf(AppWidgetManager.getInstance(kernel));
		int widgetId = widgets.createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		kernel.getLanguageLoader().setInt(4, 50);
		kernel.getLanguageLoader().setString(16, tmp.getRoot().getPath());

		// the group row, a contact picked, saved
		ActivitySelectWidgetType select = selectType(widgetId);
		select.getListView().getChildAt(1).performClick();
		configure(select, shadowOf(select).getNextStartedActivityForResult().intent, new Intent()
				.putExtra("listSelectedItems", ann.id + ":" + TestContact.LOOKUP + "\n")
				.putExtra("com.torlatra.awidget.pro.utils.ActivitySelectContacts.GroupName", "Family"));

		// the update draws it
		UpdateService.setUseThread(false);
		try {
			new AWidgetProvider().onUpdate(kernel, AppWidgetManager.getInstance(kernel), new int[] { widgetId });
			Robolectric.buildService(UpdateService.class, shadowOf(kernel).getNextStartedService()).create().startCommand(0, 1);
		} finally {
			UpdateService.setUseThread(true);
		}
		idle();
		ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_image_view);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

		// a double tap calls the group's default contact
		tap(widgetId);
		assertEquals("tel:%2B1555", tap(widgetId).getDataString());

		// one tap opens it; a tap on the contact calls her
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, tap(widgetId)).setup().get();
		main.startAnimation(true);
		while (main.widgetGrid.getRenderer().getState().progress < 1.0) {
			Thread.sleep(50);
		}
		ShortcutItem contact = ((GroupWidget) main.widgetInfo).createItems(kernel).get(0);
		Point p = main.widgetGrid.pointOf(main.widgetGrid.findByAction(contact.actionType));
		touch(main, p);
		assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());

		// the menu's backup writes the widget to a file
		main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 280, 0));
		assertTrue(main.widgetPosition.flushPendingTap());
		choose(R.string.make_backup);
		ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_button_ok).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		idle();
		assertEquals(1, tmp.getRoot().list().length);

		// with taps swapped, a tap on the contact opens her shortcuts over the group; SMS writes to her
		main.widgetInfo.setFlag(kernel, WidgetConfig.TAP_MODE_CALL_ASSISTANT_FLAG_CODE, true);
		touch(main, p);
		ScreenRenderer open = main.currentGrid();
		while (open.getRenderer().getState().progress < 1.0) {
			Thread.sleep(50);
		}
		p = open.pointOf(open.findByAction(ActionType.ACTION_SMS));
		touch(main, p);
		assertEquals("smsto:%2B1555", shadowOf(main).getNextStartedActivity().getDataString());
		main.finishOnce();

		// a new widget restored from it through the restore row
		int restoredId = widgets.createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		select = selectType(restoredId);
		select.getListView().getChildAt(4).performClick();
		idle();
		choose(0);
		choose(0);
		Intent restore = shadowOf(select).getNextStartedActivityForResult().intent;
		configure(select, restore, null);
		GroupWidget restored = (GroupWidget) WidgetFactory.createWidget(kernel, restoredId);
		assertEquals(1, restored.getItems().size());
		assertEquals("Family", restored.getContactName(kernel));
	}
}
