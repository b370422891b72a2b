/*
 * Robolectric tests for the configure screen that a launcher opens for a new widget. Each list row
 * must start the matching next step. Once that step returns OK, the screen must finish with the
 * widget id and broadcast a widget update to AWidgetProvider.
 */
package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.torlatra.awidget.pro.bookmarks.ActivityBookmarkSettings;
import com.torlatra.awidget.pro.group.ActivityGroupSettings;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectWidgetTypeTest {

	/**
	 * Clicks the list's child at that row and returns the next activity the screen started for a
	 * result; the row must already be laid out, or getChildAt returns null.
	 */
	private static ShadowActivity.IntentForResult tapRow(ActivitySelectWidgetType screen, int row) {
		screen.getListView().getChildAt(row).performClick();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	@Test
	public void eachRowOpensTheKindItNames() {
		ActivitySelectWidgetType screen = TestHost.selectType(7);
		// Row 0 starts a PICK intent rather than one of the app's own settings screens.
		assertEquals(Intent.ACTION_PICK, tapRow(screen, 0).intent.getAction());
		assertEquals(ActivityGroupSettings.class.getName(), tapRow(screen, 1).intent.getComponent().getClassName());
		ShadowActivity.IntentForResult launcher = tapRow(screen, 2);
		assertEquals(ActivityLauncherSettings.class.getName(), launcher.intent.getComponent().getClassName());
		// a new widget's id travels negated
		assertEquals(-7, launcher.intent.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));
		assertEquals(ActivityBookmarkSettings.class.getName(), tapRow(screen, 3).intent.getComponent().getClassName());
	}

	@Test
	public void savedSettingsFinishTheConfigurationWithTheWidgetId() {
		ActivitySelectWidgetType screen = TestHost.selectType(7);
		ShadowActivity.IntentForResult launcher = tapRow(screen, 2);
		// An empty OK result from the launcher settings is enough to complete the configuration.
		shadowOf(screen).receiveResult(launcher.intent, Activity.RESULT_OK, new Intent());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries the id as given, 7, not the negated -7 sent to the settings screen.
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// The first broadcast sent is expected to be the update; its data URI carries the id as a
		// widget_id query parameter.
		Intent update = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.torlatra.awidget.pro.UPDATE_WIDGET_CONTEXT", update.getAction());
		assertEquals(AWidgetProvider.class.getName(), update.getComponent().getClassName());
		assertEquals("7", update.getData().getQueryParameter("widget_id"));
	}
}
