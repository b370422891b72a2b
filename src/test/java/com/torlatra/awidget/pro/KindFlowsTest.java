/*
 * Tests two widget kinds end to end: a bookmark widget and an app-list widget. Each test places a
 * widget, picks a kind from the type list, and ticks every item in that kind's picker. It then
 * passes the picker's result back to the settings screen and saves, and opens the widget with a
 * single tap. Robolectric does not deliver activity results or run the looper on its own, so the
 * helpers build each screen, forward its result and idle the main looper by hand. The bookmark
 * test checks the chosen widget image and the URL a shortcut opens. The app-list test checks the
 * widget menu and what a shortcut does after its app is removed.
 */
package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.android.browser.provider.BrowserProvider;
import com.torlatra.awidget.pro.bookmarks.ActivityBookmarkSettings;
import com.torlatra.awidget.pro.bookmarks.ActivityBookmarksSelector;
import com.torlatra.awidget.pro.launcher.ActivityAppSelector;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.pro.settings.ImageRow;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A bookmark widget and an app-list widget as the user makes and uses them: the kind's row, its
 * picker, its settings saved, the opened widget and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class KindFlowsTest {
	/**
	 * Recreated for each test in setUp from the Robolectric application.
	 */
	private Kernel kernel;

	@Before
	public void setUp() {
		// Kernel.fromContext is handed the application that Robolectric booted for this test.
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		// Runs every AsyncTask at once on the calling thread, so the loading the screens start has
		// finished when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The test keeps this pair of arguments as they stand; they are not interpreted here.
		kernel.getLanguageLoader().setInt(4, 50);
	}

	/**
	 * A dialog's list has no row views until Robolectric lays it out, so populateItems is needed
	 * before getChildAt returns anything.
	 */
	private static ListView list(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.unidialog_listview);
		shadowOf(list).populateItems();
		return list;
	}

	/** The type list of a newly placed widget with one row tapped. */
	private static ActivitySelectWidgetType configure(int widgetId, int row) {
		// The type list for this widget id, with its rows already laid out and the looper idled.
		ActivitySelectWidgetType select = TestHost.selectType(widgetId);
		// Row indexes pick the kind: the bookmark test taps row 3 and the app-list test taps row
		// 2.
		select.getListView().getChildAt(row).performClick();
		TestHost.idle();
		return select;
	}

	/** Ticks every row of the picker and confirms; the settings screen gets the answer. */
	private static void pickAll(Activity settings, Activity picker, IntentForResult toPicker) throws Exception {
		// The settings screen must have asked for exactly the picker class that the caller built,
		// with request code 75.
		assertEquals(picker.getClass().getName(), toPicker.intent.getComponent().getClassName());
		assertEquals(75, toPicker.requestCode);
		ListView rows = (ListView) picker.findViewById(R.id.aas_listview);
		// The picker may fill its list after setup returns, so this polls up to 30 times at 100 ms
		// (about 3 s) while the adapter is still empty.
		for (int i = 0; i < 30 && rows.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			TestHost.idle();
		}
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row view is built fresh by getView with no convertView, so rows that are not on
			// screen are reached as well.
			rows.getAdapter().getView(i, null, rows).findViewById(R.id.aas_line_checkbox).performClick();
		}
		// The picker classes differ, so finishWithResult(boolean) is looked up by name; a picker
		// without it makes the test fail with NoSuchMethodException.
		picker.getClass().getMethod("finishWithResult", boolean.class).invoke(picker, true);
		// Robolectric does not pass results between activities, so the picker's result code and
		// intent are handed to the settings screen under the request it started.
		shadowOf(settings).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestHost.idle();
	}

	/** A tap on the opened widget's shortcut at this place in its layout. */
	private static void touch(ActivityMain main, int index) {
		// The renderer fills the Point with the screen position of shortcut index, and
		// TestHost.touch sends a down and an up there.
		TestHost.touch(main, main.widgetGrid.getRenderer().getPoint(index, new Point()));
	}

	@Test
	public void bookmarkWidgetFromTheTypeListShowsItsImageAndOpensItsUrls() throws Exception {
		// Registers BrowserProvider under the authority "browser", so the inserts below and the
		// bookmark picker share one store.
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		for (String title : new String[] { "Alpha", "Beta" }) {
			ContentValues v = new ContentValues();
			v.put("title", title);
			// The URLs are only read back from the started intent's data; the test never loads
			// them.
			v.put("url", "http://127.0.0.1:9/" + title);
			v.put("bookmark", 1);
			kernel.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), v);
		}
		int widgetId = TestHost.place();
		// Row 3 of the type list is the bookmark kind, and tapping it starts the bookmark settings
		// screen for a result.
		IntentForResult toSettings = shadowOf(configure(widgetId, 3)).getNextStartedActivityForResult();
		ActivityBookmarkSettings settings = Robolectric.buildActivity(ActivityBookmarkSettings.class, toSettings.intent).setup().get();
		// The bookmark picker is started by the settings screen itself during setup, and it lists
		// both rows inserted above.
		IntentForResult toPicker = shadowOf(settings).getNextStartedActivityForResult();
		pickAll(settings, Robolectric.buildActivity(ActivityBookmarksSelector.class, toPicker.intent).setup().get(), toPicker);

		// the image dialog offers the built-in bookmarks image beside the items
		settings.findViewById(R.id.hs_bt_widget_image).performClick();
		ListView images = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sid_listview);
		shadowOf(images).populateItems();
		// The first image row's titles must be exactly these three strings, in this order; the one
		// at index 1 is read back below.
		assertEquals(Arrays.asList("", "*bookmarks", "0"), Arrays.asList(((ImageRow) images.getAdapter().getItem(0)).titles));
		// The row's second image button, which matches title index 1.
		images.getChildAt(0).findViewById(R.id.sid_image2).performClick();
		// Menu item 1 stores the settings, so the widget rebuilt from storage on the next line
		// reports the chosen image.
		shadowOf(settings).clickMenuItem(1);
		assertEquals("*bookmarks", WidgetFactory.createWidget(kernel, widgetId).getIconsCombination(kernel));

		ActivityMain main = TestHost.open(widgetId);
		// Shortcut index 1 is Beta, the second bookmark inserted.
		touch(main, 1);
		assertEquals(Uri.parse("http://127.0.0.1:9/Beta"), shadowOf(kernel).getNextStartedActivity().getData());
		// Closes the opened widget so it leaves nothing running for the next test.
		main.finishOnce();
	}

	@Test
	public void appListWidgetFromTheTypeListOffersItsMenuAndTheSettingsOfAVanishedApp() throws Exception {
		// A MAIN/LAUNCHER filter, so both fake activities show up as launchable apps.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String name : new String[] { "alpha", "beta" }) {
			ComponentName app = new ComponentName("org." + name, "org." + name + ".Main");
			shadowOf(kernel.getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(kernel.getPackageManager()).addIntentFilterForActivity(app, launcher);
		}
		// The parts factory is refreshed after changing the package manager so that it sees the
		// new apps.
		kernel.getPartsFactory().refresh();
		int widgetId = TestHost.place();
		// Row 2 of the type list is the app-list kind.
		IntentForResult toSettings = shadowOf(configure(widgetId, 2)).getNextStartedActivityForResult();
		ActivityLauncherSettings settings = Robolectric.buildActivity(ActivityLauncherSettings.class, toSettings.intent).setup().get();
		IntentForResult toPicker = shadowOf(settings).getNextStartedActivityForResult();
		pickAll(settings, Robolectric.buildActivity(ActivityAppSelector.class, toPicker.intent).setup().get(), toPicker);
		shadowOf(settings).clickMenuItem(1);

		ActivityMain main = TestHost.open(widgetId);
		// The menu opens as a list dialog, and list() lays out its rows.
		main.openMenu();
		ListView menu = list(ShadowDialog.getLatestDialog());
		ArrayList<String> entries = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			entries.add(String.valueOf(menu.getAdapter().getItem(i)));
		}
		// Seven entries, compared in order through each item's String.valueOf.
		assertEquals(Arrays.asList("Widget properties", "Application settings", "Donate", "Make backup", "Facebook", "Send error report", "3D Weather"), entries);
		// dark text on the light dialog, though ActivityMain's own theme is dark
		assertTrue(Color.red(((TextView) menu.getChildAt(0).findViewById(R.id.unidialog_text)).getCurrentTextColor()) < 0x80);
		menu.getChildAt(0).performClick();
		IntentForResult properties = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityLauncherSettings.class.getName(), properties.intent.getComponent().getClassName());
		// The properties entry reopens the launcher settings for this same widget id, under the
		// package-prefixed extra key.
		assertEquals(widgetId, properties.intent.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));

		// an app gone from the phone: its shortcut offers the widget's settings
		shadowOf(kernel.getPackageManager()).removeActivity(new ComponentName("org.beta", "org.beta.Main"));
		kernel.getPartsFactory().refresh();
		touch(main, 1);
		AlertDialog gone = ShadowAlertDialog.getLatestAlertDialog();
		// The warning names the missing package.
		assertTrue(String.valueOf(shadowOf(gone).getMessage()).contains("org.beta"));
		gone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idle();
		Intent reopened = shadowOf(main).getNextStartedActivity();
		// Other screens may have been started before the settings screen, so they are skipped. If
		// no settings screen was started, reopened ends as null and the next line fails with
		// NullPointerException.
		while (reopened != null && !ActivityLauncherSettings.class.getName().equals(reopened.getComponent().getClassName())) {
			reopened = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(widgetId, reopened.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));
		main.finishOnce();
	}
}
