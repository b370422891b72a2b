package com.torlatra.awidget.pro;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test fixture: the launcher's part for a placed widget (its configure screen, a tap on it) and
 * touches on the opened widget.
 */
public final class TestHost {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A widget placed on the home screen; its id. */
	static int place() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(AWidgetProvider.class, R.layout.widget_alternative);
	}

	/** The configure screen that the launcher opens for a newly placed widget. */
	static ActivitySelectWidgetType selectType(int widgetId) {
		ActivitySelectWidgetType select = Robolectric.buildActivity(ActivitySelectWidgetType.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
		idle();
		return select;
	}

	/** A tap on the widget as its PendingIntent sends it; the screen it started, if any. */
	static Intent tap(int widgetId) {
		Kernel kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		while (shadowOf(kernel).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		Intent click = new Intent(kernel, AWidgetProvider.class).setAction("com.torlatra.awidget.pro.WIDGET_CONTROL")
				.setData(Uri.parse("com.torlatra.awidget.pro.AppWidgetProvider://widget#").buildUpon()
						.appendQueryParameter("widget_id", String.valueOf(widgetId)).build());
		click.setSourceBounds(new Rect(10, 200, 170, 360));
		new AWidgetProvider().onReceive(kernel, click);
		return shadowOf(kernel).getNextStartedActivity();
	}

	/** One tap with the double-tap window waited out: ActivityMain with its shortcuts opened. */
	static ActivityMain open(int widgetId) throws InterruptedException {
		Intent opened = tap(widgetId);
		Thread.sleep(300);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, opened).setup().get();
		main.startAnimation(true);
		for (int i = 0; i < 60 && main.widgetGrid.getRenderer().getState().progress < 1.0; i++) {
			Thread.sleep(50);
		}
		return main;
	}

	static void touch(ActivityMain main, Point p) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
		}
		idle();
	}

	/** Taps the row of the latest list dialog that shows this text, or the first row for null. */
	static void choose(String text) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		int row = 0;
		while (text != null && !text.equals(String.valueOf(list.getAdapter().getItem(row)))) {
			row++;
		}
		((View) list.getAdapter().getView(row, null, list).findViewById(R.id.unidialog_text).getParent()).performClick();
		idle();
	}
}
