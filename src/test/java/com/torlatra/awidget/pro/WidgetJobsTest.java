/*
 * Robolectric tests drive one launcher-list widget through a provider update, taps handled by
 * TestHost, the opened ActivityMain and deletion. The setup registers MAIL as a launchable
 * activity, refreshes the parts factory, places a widget, and saves its type and app list. It then
 * reloads the widget through WidgetFactory and applies its first item, so every test starts from
 * that stored state. Tap tests sleep past the shortened double-tap window because the swap test
 * shows that a single tap's launch only appears after that wait.
 */
package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LauncherItem2;
import com.torlatra.awidget.pro.launcher.LauncherListAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

/**
 * The widget's jobs with a launcher widget of one installed app: update, single and double tap,
 * removal.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
	/**
	 * The one activity the setup registers as launchable; the shortcut and double-tap tests expect
	 * launches to start this component.
	 */
	private static final ComponentName MAIL = new ComponentName("org.example.mail", "org.example.mail.Inbox");

	private Kernel kernel;
	private ShadowAppWidgetManager widgets;
	/**
	 * Id returned by TestHost.place; used both as the widget id and as the key for the widget's
	 * stored settings.
	 */
	private int widgetId;

	@Before
	public void placeLauncherWidget() throws Exception {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is added first and then given the MAIN/LAUNCHER filter, and only after both
		// does refresh run, so getAppInfos in the loop below can see MAIL.
		shadowOf(kernel.getPackageManager()).addActivityIfNotPresent(MAIL);
		shadowOf(kernel.getPackageManager()).addIntentFilterForActivity(MAIL, launcher);
		kernel.getPartsFactory().refresh();

		widgets = shadowOf(AppWidgetManager.getInstance(kernel));
		widgetId = TestHost.place();
		// This instance, given null as its last argument, only persists the widget type and app
		// list; the widget is then recreated through WidgetFactory so items are applied to it as
		// the factory restores it.
		LauncherListAction widget = new LauncherListAction(widgetId, kernel, new WidgetSettings(kernel, widgetId), null);
		widget.saveWidgetType(kernel, WidgetTypes.WIDGET_TYPE_APPLICATION);
		ArrayList<LauncherItem2> apps = new ArrayList<LauncherItem2>();
		for (LauncherItem app : kernel.getPartsFactory().getAppInfos()) {
			apps.add(new LauncherItem2(app, null));
		}
		widget.setPackageNames(kernel, apps);
		widget = (LauncherListAction) WidgetFactory.createWidget(kernel, widgetId);
		// Applies the id of the first item the reloaded widget creates.
		widget.applyItem(kernel, widget.createItems(kernel).get(0).getId());
		// a short double-tap window keeps the tests quick
		kernel.getLanguageLoader().setInt(4, 50);
	}

	private static void waitOutDoubleTap() throws InterruptedException {
		// 300 ms is six times the 50 ms window set in the setup, leaving room for the delayed
		// single-tap handling.
		Thread.sleep(300);
	}

	@Test
	public void updateDrawsTheWidgetBitmapIntoItsRemoteViews() throws Exception {
		// onUpdate itself only starts UpdateService; the test takes that started intent and runs
		// the service by hand.
		new AWidgetProvider().onUpdate(kernel, AppWidgetManager.getInstance(kernel), new int[] { widgetId });
		Intent service = shadowOf(kernel).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// With threading off, startCommand does its work on this thread; the finally block turns
		// it back on even if the service throws.
		UpdateService.setUseThread(false);
		try {
			Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		} finally {
			UpdateService.setUseThread(true);
		}
		// Runs work posted to the main looper before the widget's views are read from the shadow
		// manager.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_image_view);
		BitmapDrawable drawn = (BitmapDrawable) image.getDrawable();
		// A width above zero shows that a real bitmap was drawn into the widget's image view.
		assertTrue(drawn.getBitmap().getWidth() > 0);
	}

	@Test
	public void singleTapOpensTheWidgetWhoseShortcutLaunchesItsApp() throws Exception {
		Intent opened = TestHost.tap(widgetId);
		waitOutDoubleTap();
		assertEquals(ActivityMain.class.getName(), opened.getComponent().getClassName());
		assertEquals(widgetId, opened.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0));
		assertEquals("10;200;170;360", opened.getStringExtra("com.torlatra.awidget.pro.widgetPos"));

		// setup() takes the activity through create, start and resume with the intent that the tap
		// produced.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, opened).setup().get();
		assertEquals(widgetId, main.widgetInfo.variant);
		main.startAnimation(true);
		// the opening runs on the wall clock
		while (main.widgetGrid.getRenderer().getState().progress < 1.0) {
			Thread.sleep(50);
		}
		// Touches the grid point of the launcher action's cell; the next activity started must be
		// MAIL.
		TestHost.touch(main, main.widgetGrid.pointOf(main.widgetGrid.findByAction(ActionType.ACTION_LAUNCHER)));
		assertEquals(MAIL, shadowOf(kernel).getNextStartedActivity().getComponent());
		main.finishOnce();
	}

	@Test
	public void tapOnTheBuyBadgeOpensTheDonateDialog() throws Exception {
		ActivityMain main = TestHost.open(widgetId);
		// the start's analytics question stays the latest dialog
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A touch away from the corner must not raise a new dialog: the latest dialog stays the
		// same object.
		TestHost.touch(main, new Point(300, 20));
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		// the star at the top left corner
		TestHost.touch(main, new Point(20, 20));
		assertEquals(kernel.getString(R.string.label_donate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		main.finishOnce();
	}

	@Test
	public void doubleTapRunsTheDefaultShortcut() throws Exception {
		TestHost.tap(widgetId);
		// The second tap within the window returns the launch intent of the default shortcut.
		Intent launched = TestHost.tap(widgetId);
		waitOutDoubleTap();
		assertEquals(MAIL, launched.getComponent());
	}

	@Test
	public void swapFlagMakesTheSingleTapRunTheDefaultShortcut() throws Exception {
		WidgetFactory.createWidget(kernel, widgetId).setFlag(kernel, WidgetConfig.TAP_MODE_CALL_ASSISTANT_FLAG_CODE, true);
		// With the flag set, the tap itself starts nothing; the launch appears only after the
		// window passes.
		assertNull(TestHost.tap(widgetId));
		waitOutDoubleTap();
		Intent launched = shadowOf(kernel).getNextStartedActivity();
		assertEquals(MAIL, launched.getComponent());
	}

	@Test
	public void removalClearsTheWidgetsStoredData() {
		new AWidgetProvider().onDeleted(kernel, new int[] { widgetId });
		assertNull(new PreferencesStore(kernel).getValue(kernel, widgetId, "WidgetType"));
		// The trailing underscore keeps ids apart: for widget 1 the prefix is "WidgetContact1_",
		// which does not match keys of widget 12, "WidgetContact12_".
		for (String key : kernel.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", 0).getAll().keySet()) {
			assertTrue(key, !key.startsWith("WidgetContact" + widgetId + "_"));
		}
	}
}
