/*
 * Drives the whole app as a launcher and a user would, and saves a numbered PNG of each screen it
 * reaches. Setup mounts external storage, registers any provider classes present on the classpath,
 * and installs three launchable apps that each have a real temporary APK file. The widget is
 * placed, configured as an app-list widget through the type list, picker and settings screens, and
 * then drawn through the update broadcast and UpdateService. After that it is tapped once, which
 * opens ActivityMain, and twice, with the double-tap window waited out after each. Robolectric
 * delivers neither activity results nor started services, so the run forwards results and starts
 * UpdateService itself, and idles the main looper after each step.
 */
package com.torlatra.awidget.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.torlatra.awidget.pro.launcher.ActivityAppSelector;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric doing the launcher's part (and the user's taps), and
 * writes a PNG of the widget and of each screen that opens to target/screens/. Not a test (its
 * name has no "Test", so mvn verify skips it); started with
 * mvn -q initialize && mvn -q test -Dtest=WidgetHostRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHostRun {
	/**
	 * A relative path, so it resolves against the JVM's working directory.
	 */
	private static final File OUT = new File("target/screens");
	/**
	 * Package name and launcher activity class for each fake app, in that order.
	 */
	private static final String[][] APPS = {
			{ "org.example.mail", "org.example.mail.Inbox" },
			{ "org.example.camera", "org.example.camera.Shoot" },
			{ "org.example.music", "org.example.music.Player" } };
	/** Where the widget sits on the home screen. */
	private static final Rect WIDGET_BOUNDS = new Rect(100, 180, 220, 300);

	/**
	 * Set at the start of run and used by every later step.
	 */
	private Kernel kernel;
	/**
	 * Increased before each save, so file names count 01, 02 and so on in the order the screens
	 * were drawn.
	 */
	private int step = 0;

	@Test
	public void run() throws Exception {
		// Creates the output folder, with any missing parents, before the first PNG is saved.
		OUT.mkdirs();
		// 1. the phone: Robolectric has booted the Application (Kernel); its mounted storage, the
		// host's apps (each with its APK file) and content providers
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		// Sets the storage state to mounted before any screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		log("Kernel started: initialized=" + kernel.isInitialized());
		// A provider class that is not on the classpath is logged and skipped, so the run goes on
		// without it.
		registerProvider("com.android.providers.contacts.ContactsProvider", ContactsContract.AUTHORITY);
		registerProvider("com.android.browser.provider.BrowserProvider", "browser");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String[] app : APPS) {
			PackageInfo installed = new PackageInfo();
			installed.packageName = app[0];
			installed.applicationInfo = new ApplicationInfo();
			installed.applicationInfo.packageName = app[0];
			// Each app gets an existing temporary file as its sourceDir, removed when the JVM
			// exits.
			File apk = File.createTempFile(app[0], ".apk");
			apk.deleteOnExit();
			installed.applicationInfo.sourceDir = apk.getPath();
			shadowOf(kernel.getPackageManager()).installPackage(installed);
			ComponentName component = new ComponentName(app[0], app[1]);
			shadowOf(kernel.getPackageManager()).addActivityIfNotPresent(component);
			shadowOf(kernel.getPackageManager()).addIntentFilterForActivity(component, launcher);
		}
		// Refreshed after all three apps are installed, so the app selector lists them.
		kernel.getPartsFactory().refresh();

		// 2. place a widget: bind an id to the provider, then its configure screen
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(kernel));
		int widgetId = widgets.createWidget(AWidgetProvider.class, R.layout.widget_alternative);
		log("widget id " + widgetId + " bound to AWidgetProvider");
		configure(widgetId);

		// 3. the launcher's update broadcast; UpdateService draws the widget
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(kernel, AWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });
		// Sending alone only queues the broadcast; idling delivers it to AWidgetProvider, and
		// runStartedServices then runs the UpdateService starts it queued.
		kernel.sendBroadcast(update);
		idle();
		runStartedServices();
		View widgetView = widgets.getViewFor(widgetId);
		// The image may be set later than the broadcast, so this polls up to 50 times at 100 ms
		// and fetches the widget view again on each try.
		for (int i = 0; i < 50 && !hasImage(widgetView); i++) {
			Thread.sleep(100);
			idle();
			widgetView = widgets.getViewFor(widgetId);
		}
		// Drawn at the widget's own size, 220 - 100 by 300 - 180, which is 120 by 120 pixels.
		savePng(drawView(widgetView, WIDGET_BOUNDS.width(), WIDGET_BOUNDS.height()), "widget");

		// 4. one tap: the opened widget with its shortcuts
		while (shadowOf(kernel).getNextStartedActivity() != null) {
			// screens the configuration opened and the run has handled
		}
		// Any screens started earlier have just been drained, so this returns only what the tap
		// itself started.
		Intent opened = tap(widgetId);
		log("single tap started " + describe(opened));
		// The opened screen is drawn only when it is ActivityMain; anything else is just logged.
		if (opened != null && ActivityMain.class.getName().equals(opened.getComponent().getClassName())) {
			showActivityMain(opened);
		}
		waitOutDoubleTap();

		// 5. two taps: the widget's default action
		Intent first = tap(widgetId);
		Intent second = tap(widgetId);
		log("double tap started " + describe(first) + (second != null ? " then " + describe(second) : ""));
		waitOutDoubleTap();
		// Whatever was started only after the window closed.
		Intent late = shadowOf(kernel).getNextStartedActivity();
		if (late != null) {
			log("after the double-tap window: " + describe(late));
		}
		log("screens written to " + OUT.getAbsolutePath());
	}

	/**
	 * ActivitySelectWidgetType as the launcher opens it; the "launcher" row, the apps picked in
	 * the app selector and the launcher settings saved.
	 */
	private void configure(int widgetId) throws Exception {
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setComponent(new ComponentName(kernel, ActivitySelectWidgetType.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The type list as the launcher opens it, with the widget id as an extra.
		ActivitySelectWidgetType selectType = Robolectric.buildActivity(ActivitySelectWidgetType.class, configure).setup().get();
		idle();
		savePng(drawActivity(selectType), "select-widget-type");
		ListView rows = selectType.getListView();
		// Row 2 is the launcher row.
		rows.getChildAt(2).performClick();
		idle();
		ShadowActivity.IntentForResult settingsIntent = shadowOf(selectType).getNextStartedActivityForResult();
		log("launcher row opened " + describe(settingsIntent.intent));

		ActivityLauncherSettings settings = Robolectric.buildActivity(ActivityLauncherSettings.class, settingsIntent.intent).setup().get();
		idle();
		ShadowActivity.IntentForResult selectorIntent = shadowOf(settings).getNextStartedActivityForResult();
		ActivityAppSelector selector = Robolectric.buildActivity(ActivityAppSelector.class, selectorIntent.intent).setup().get();
		// Polls up to 30 times at 100 ms until the selector's list has row views.
		for (int i = 0; i < 30 && ((ListView) selector.findViewById(R.id.aas_listview)).getChildCount() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		ListView apps = (ListView) selector.findViewById(R.id.aas_listview);
		// Only laid-out children are clicked, so rows below the visible area stay unpicked.
		for (int i = 0; i < apps.getChildCount(); i++) {
			clickRow(apps.getChildAt(i));
		}
		idle();
		savePng(drawActivity(selector), "app-selector");
		selector.finishWithResult(true);
		ShadowActivity selectorShadow = shadowOf(selector);
		// The result carries the picked apps in the listSelectedItems extra.
		log("apps picked: " + selectorShadow.getResultIntent().getStringExtra("listSelectedItems"));
		// The selector's result is handed to the settings screen under the request it was started
		// with.
		shadowOf(settings).receiveResult(selectorIntent.intent, selectorShadow.getResultCode(), selectorShadow.getResultIntent());
		idle();
		savePng(drawActivity(settings), "launcher-settings");
		// the double-tap shortcut: the first app
		Spinner doubleTap = (Spinner) settings.findViewById(R.id.hs_sp_doubletap);
		// Index 1 is set only when the spinner has more than one entry.
		if (doubleTap != null && doubleTap.getCount() > 1) {
			doubleTap.setSelection(1);
			log("double-tap shortcut chosen: " + doubleTap.getSelectedItem());
		}
		settings.setFinishFlag(true);
		ShadowActivity settingsShadow = shadowOf(settings);
		// After setFinishFlag(true), the settings screen's result code and intent are passed back
		// to the type list, which is then checked for finishing.
		shadowOf(selectType).receiveResult(settingsIntent.intent, settingsShadow.getResultCode(), settingsShadow.getResultIntent());
		idle();
		log("configure screen finished=" + selectType.isFinishing() + " result=" + shadowOf(selectType).getResultCode());
	}

	/**
	 * Ticks the row's first checkbox if it has one, and otherwise clicks the row itself.
	 */
	private void clickRow(View row) {
		CheckBox box = findCheckBox(row);
		if (box != null) {
			box.performClick();
		} else {
			row.performClick();
		}
	}

	/**
	 * Depth-first and in child order, returning the first CheckBox found; the view itself counts,
	 * and null means none.
	 */
	private static CheckBox findCheckBox(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** ActivityMain draws on a SurfaceView: its frame is drawn over a plain home screen. */
	private void showActivityMain(Intent opened) throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, opened).setup().get();
		// what the surface's creation runs: measure the status bar, open the shortcuts
		new OrientationUpdateTask(main).run();
		// the opening animation runs on the wall clock
		for (int i = 0; i < 60 && main.widgetGrid.getRenderer().getState().progress < 1.0; i++) {
			Thread.sleep(50);
		}
		idle();
		DisplayMetrics screen = kernel.getResources().getDisplayMetrics();
		Bitmap frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// Fills the whole frame with one opaque colour first, so the grid is drawn over a plain
		// background.
		canvas.drawColor(0xFF3B6E8F);
		main.widgetGrid.draw(canvas, false);
		savePng(frame, "activity-main");
		// Closes the screen once its frame has been saved.
		main.finishOnce();
	}

	/** A tap on the widget: the broadcast its RemoteViews' PendingIntent carries. */
	private Intent tap(int widgetId) {
		// The action, the data URI with its widget_id query parameter and the source bounds
		// together form the click that the widget receives.
		Intent click = new Intent(kernel, AWidgetProvider.class)
				.setAction("com.torlatra.awidget.pro.WIDGET_CONTROL")
				.setData(android.net.Uri.parse("com.torlatra.awidget.pro.AppWidgetProvider://widget#").buildUpon()
						.appendQueryParameter("widget_id", String.valueOf(widgetId)).build());
		// The widget's place on screen is sent with the click as its source bounds.
		click.setSourceBounds(WIDGET_BOUNDS);
		kernel.sendBroadcast(click);
		idle();
		// After idling, this returns the next activity started, or null if there is none.
		return shadowOf(kernel).getNextStartedActivity();
	}

	private void waitOutDoubleTap() throws InterruptedException {
		// Sleeps three times the value runTask(null, 4) returns, in milliseconds, and then idles
		// so any delayed action runs.
		Thread.sleep(3L * kernel.runTask(null, 4));
		idle();
	}

	private void runStartedServices() {
		Intent service;
		// Drains every queued service start, but builds and starts only UpdateService ones, with
		// flags 0 and start id 1.
		while ((service = shadowOf(kernel).getNextStartedService()) != null) {
			if (UpdateService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void registerProvider(String className, String authority) {
		try {
			// The class is loaded by name and cast unchecked; a class that is not a
			// ContentProvider would fail at setup.
			Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(className), authority);
			log("content provider " + className + " registered for " + authority);
		} catch (ClassNotFoundException e) {
			log("no " + className + " in the tree: not registered");
		}
	}

	private static boolean hasImage(View widgetView) {
		// A null widget view or a missing image view counts as no image.
		android.widget.ImageView image = widgetView == null ? null
				: (android.widget.ImageView) widgetView.findViewById(R.id.widget_image_view);
		return image != null && image.getDrawable() != null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap drawActivity(Activity activity) {
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The decor view is drawn at the full display size, so the window's own decoration is
		// included.
		return drawView(activity.getWindow().getDecorView(), screen.widthPixels, screen.heightPixels);
	}

	private static Bitmap drawView(View view, int width, int height) {
		// Measured exactly to the given size and laid out at the origin, so the view gets that
		// size before drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void savePng(Bitmap bitmap, String name) throws Exception {
		// For example, step 1 with "select-widget-type" gives 01-select-widget-type.png.
		File file = new File(OUT, String.format("%02d-%s.png", ++step, name));
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		log("wrote " + file);
	}

	private static String describe(Intent intent) {
		// The started component, or "nothing" when nothing was started.
		return intent == null ? "nothing" : String.valueOf(intent.getComponent());
	}

	private static void log(String line) {
		// Each line is prefixed with [WidgetHostRun] so it stands apart from other test output.
		System.out.println("[WidgetHostRun] " + line);
	}
}
