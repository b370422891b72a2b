package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.browser.provider.BrowserProvider;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.bookmarks.ActivityBookmarkSettings;
import com.torlatra.awidget.pro.bookmarks.ActivityBookmarksSelector;
import com.torlatra.awidget.pro.bookmarks.GridWidget;
import com.torlatra.awidget.pro.launcher.ActivityAppSelector;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.pro.settings.ImageRow;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Kernel kernel;

	@Before
	public void setUp() {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		kernel.getLanguageLoader().setInt(4, 50);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.unidialog_listview);
		shadowOf(list).populateItems();
		return list;
	}

	/** The type list of a newly placed widget with one row tapped. */
	private static ActivitySelectWidgetType configure(int widgetId, int row) {
		ActivitySelectWidgetType select = Robolectric.buildActivity(ActivitySelectWidgetType.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
		idle();
		select.getListView().getChildAt(row).performClick();
		idle();
		return select;
	}

	/** Ticks every row of the picker and confirms; the settings screen gets the answer. */
	private static void pickAll(Activity settings, Activity picker, IntentForResult toPicker) throws Exception {
		ListView rows = (ListView) picker.findViewById(R.id.aas_listview);
		for (int i = 0; i < 30 && rows.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			rows.getAdapter().getView(i, null, rows).findViewById(R.id.aas_line_checkbox).performClick();
		}
		picker.getClass().getMethod("finishWithResult", boolean.class).invoke(picker, true);
		shadowOf(settings).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** One tap on the widget: ActivityMain opened with the shortcuts laid out. */
	private ActivityMain open(int widgetId) throws Exception {
		while (shadowOf(kernel).getNextStartedActivity() != null) {
		}
		Intent click = new Intent(kernel, AWidgetProvider.class).setAction("com.torlatra.awidget.pro.WIDGET_CONTROL")
				.setData(Uri.parse("com.torlatra.awidget.pro.AppWidgetProvider://widget#").buildUpon()
						.appendQueryParameter("widget_id", String.valueOf(widgetId)).build());
		click.setSourceBounds(new Rect(10, 200, 170, 360));
		new AWidgetProvider().onReceive(kernel, click);
		Thread.sleep(300);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(kernel).getNextStartedActivity()).setup().get();
		main.startAnimation(true);
		for (int i = 0; i < 60 && main.widgetGrid.getRenderer().getState().progress < 1.0; i++) {
			Thread.sleep(50);
		}
		return main;
	}

	/** A tap on the opened widget's shortcut at this place in its layout. */
	private static void touch(ActivityMain main, int index) {
		Point p = main.widgetGrid.getRenderer().getPoint(index, new Point());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			main.widgetPosition.onTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
		}
		idle();
	}

	@Test
	public void bookmarkWidgetFromTheTypeListOpensItsUrlsAndIsBackedUpAndRestored() throws Exception {
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		for (String title : new String[] { "Alpha", "Beta" }) {
			ContentValues v = new ContentValues();
			v.put("title", title);
			v.put("url", "http://127.0.0.1:9/" + title);
			v.put("bookmark", 1);
			kernel.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), v);
		}
		int widgetId = shadowOf(AppWidgetManager.getInstance(kernel)).createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		IntentForResult toSettings = shadowOf(configure(widgetId, 3)).getNextStartedActivityForResult();
		ActivityBookmarkSettings settings = Robolectric.buildActivity(ActivityBookmarkSettings.class, toSettings.intent).setup().get();
		IntentForResult toPicker = shadowOf(settings).getNextStartedActivityForResult();
		pickAll(settings, Robolectric.buildActivity(ActivityBookmarksSelector.class, toPicker.intent).setup().get(), toPicker);

		// the image dialog offers the built-in bookmarks image beside the items
		settings.findViewById(R.id.hs_bt_widget_image).performClick();
		ListView images = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sid_listview);
		shadowOf(images).populateItems();
		assertEquals(Arrays.asList("", "*bookmarks", "0"), Arrays.asList(((ImageRow) images.getAdapter().getItem(0)).titles));
		images.getChildAt(0).findViewById(R.id.sid_image2).performClick();
		shadowOf(settings).clickMenuItem(1);
		assertEquals("*bookmarks", WidgetFactory.createWidget(kernel, widgetId).getIconsCombination(kernel));

		ActivityMain main = open(widgetId);
		touch(main, 1);
		assertEquals(Uri.parse("http://127.0.0.1:9/Beta"), shadowOf(kernel).getNextStartedActivity().getData());

		// the backup folder chosen in the application settings; the menu's backup writes there
		ActivityApplicationSettings app = Robolectric.buildActivity(ActivityApplicationSettings.class).setup().get();
		app.findPreference("APP_FolderBackup").getOnPreferenceClickListener().onPreferenceClick(null);
		IntentForResult toFolder = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(14, toFolder.requestCode);
		shadowOf(app).receiveResult(toFolder.intent, Activity.RESULT_OK, new Intent().putExtra("FolderPath", tmp.getRoot().getPath()));
		main.handleMenuItem(R.id.mi_make_backup);
		ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_button_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals(1, tmp.getRoot().list().length);

		// restored into another new widget through the type list's last row
		int restoredId = shadowOf(AppWidgetManager.getInstance(kernel)).createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		ActivitySelectWidgetType select = configure(restoredId, 4);
		list(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
		list(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
		IntentForResult toRestore = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(Robolectric.buildActivity(ActivityBookmarkSettings.class, toRestore.intent).setup().get()).clickMenuItem(1);
		assertEquals(((GridWidget) main.widgetInfo).copyBookmarkKeys(), new GridWidget(restoredId, kernel, new WidgetSettings(kernel, restoredId), null).copyBookmarkKeys());
		main.finishOnce();
	}

	@Test
	public void appListWidgetFromTheTypeListOffersItsMenuAndTheSettingsOfAVanishedApp() throws Exception {
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String name : new String[] { "alpha", "beta" }) {
			ComponentName app = new ComponentName("org." + name, "org." + name + ".Main");
			shadowOf(kernel.getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(kernel.getPackageManager()).addIntentFilterForActivity(app, launcher);
		}
		kernel.getPartsFactory().refresh();
		int widgetId = shadowOf(AppWidgetManager.getInstance(kernel)).createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		IntentForResult toSettings = shadowOf(configure(widgetId, 2)).getNextStartedActivityForResult();
		ActivityLauncherSettings settings = Robolectric.buildActivity(ActivityLauncherSettings.class, toSettings.intent).setup().get();
		IntentForResult toPicker = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(75, toPicker.requestCode);
		pickAll(settings, Robolectric.buildActivity(ActivityAppSelector.class, toPicker.intent).setup().get(), toPicker);
		shadowOf(settings).clickMenuItem(1);

		ActivityMain main = open(widgetId);
		main.openMenu();
		ListView menu = list(ShadowDialog.getLatestDialog());
		ArrayList<String> entries = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			entries.add(String.valueOf(menu.getAdapter().getItem(i)));
		}
		assertEquals(Arrays.asList("Widget properties", "Application settings", "Donate", "Make backup", "Facebook", "Send error report", "3D Weather"), entries);
		menu.getChildAt(0).performClick();
		IntentForResult properties = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityLauncherSettings.class.getName(), properties.intent.getComponent().getClassName());
		assertEquals(widgetId, properties.intent.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));

		// an app gone from the phone: its shortcut offers the widget's settings
		shadowOf(kernel.getPackageManager()).removeActivity(new ComponentName("org.beta", "org.beta.Main"));
		kernel.getPartsFactory().refresh();
		touch(main, 1);
		AlertDialog gone = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(gone).getMessage()).contains("org.beta"));
		gone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent reopened = shadowOf(main).getNextStartedActivity();
		while (reopened != null && !ActivityLauncherSettings.class.getName().equals(reopened.getComponent().getClassName())) {
			reopened = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(widgetId, reopened.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));
		main.finishOnce();
	}
}
