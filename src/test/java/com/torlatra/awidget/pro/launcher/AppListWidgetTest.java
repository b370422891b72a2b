/*
 * Robolectric tests for the launcher widget's app picker, its settings activity and the look
 * stored for each item. Every test runs on the application object cast to Kernel, with three apps
 * installed through TestApps and AsyncTask work run inline, so loading is done once the main
 * looper is idled. Widget ids keep the tests apart: 4 for the picker, 14 for the settings flow and
 * 13 for the item look.
 */
package com.torlatra.awidget.pro.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.contracts.IconTarget;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppListWidgetTest
{
	/**
	 * The application under test, passed to LauncherListAction and WidgetSettings by the tests.
	 */
	private Kernel kernel;

	@Before
	public void setUp()
	{
		kernel = (Kernel) RuntimeEnvironment.getApplication();
		// Runs AsyncTask bodies on the calling thread, so background loading has finished by the
		// time an idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Installed out of alphabetical order, so the picker's output shows that it sorts by label
		// and does not keep install order.
		TestApps.install("com.beta", "Beta");
		TestApps.install("com.alpha", "Alpha");
		TestApps.install("com.gamma", "Gamma");
	}

	@Test
	public void pickerListsInstalledAppsNotYetChosenAndReturnsTheCheckedOne()
	{
		// listSelectedItems holds newline-terminated package:activity entries already on the
		// widget; here that is Beta, which the picker must leave out.
		Intent intent = new Intent()
				.putExtra("com.torlatra.awidget.pro.appWidgetId", 4)
				.putExtra("listSelectedItems", "com.beta:com.beta.Main\n");
		ActivityAppSelector selector = Robolectric.buildActivity(ActivityAppSelector.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Beta is already on the widget; the others come sorted by label.
		assertEquals(2, selector.appAdapter.getCount());
		assertEquals("Alpha", selector.appAdapter.getItem(0).getLabel());
		assertEquals("Gamma", selector.appAdapter.getItem(1).getLabel());

		ListView list = (ListView) selector.findViewById(R.id.aas_listview);
		// Row 1 is Gamma after sorting; clicking its checkbox marks it, and finishWithResult(true)
		// returns the marked entries.
		selector.appAdapter.getView(1, null, list).findViewById(R.id.aas_line_checkbox).performClick();
		selector.finishWithResult(true);

		// The result appends =label to each entry, so Gamma comes back as package:activity=Gamma
		// with a trailing newline.
		assertEquals("com.gamma:com.gamma.Main=Gamma\n", shadowOf(selector).getResultIntent().getStringExtra("listSelectedItems"));
	}

	@Test
	public void turnedNewWidgetsSettingsKeepThePickedAppAndOpenNoPickerAgain()
	{
		// The id is passed as -14, while the check at the end reads widget 14.
		ActivityController<ActivityLauncherSettings> controller = Robolectric.buildActivity(ActivityLauncherSettings.class,
				new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", -14)).setup();
		// The first setup starts the app picker for a result; the test answers it with Alpha as
		// the pick.
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("listSelectedItems", "com.alpha:com.alpha.Main=Alpha\n"));
		// After recreation the answer must still be in effect, so no second picker request may be
		// started.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		shadowOf(controller.get()).clickMenuItem(1);
		assertEquals(1, new LauncherListAction(14, kernel, new WidgetSettings(kernel, 14), null).createItems(kernel).size());
	}

	@Test
	public void widgetItemShowsTheLookTheSettingsGaveIt() throws Exception
	{
		ArrayList<LauncherItem2> apps = kernel.getPartsFactory().getAppsFromArray(new String[]{"com.alpha:com.alpha.Main=Alpha"});
		apps.get(0).setText("My Alpha");
		apps.get(0).setSubstrate("note");
		apps.get(0).setSkinColor(5);
		// Saves through one LauncherListAction and reads through a new one, so the look must come
		// from the settings stored for widget 13.
		new LauncherListAction(13, kernel, new WidgetSettings(kernel, 13), null).setPackageNames(kernel, apps);

		IconTarget look = new LauncherListAction(13, kernel, new WidgetSettings(kernel, 13), null).createItems(kernel).get(0).getSource();
		assertEquals("My Alpha", look.getText());
		assertEquals("note", look.getSubstrate());
		assertEquals(Integer.valueOf(5), look.getSkinColor());
	}
}
