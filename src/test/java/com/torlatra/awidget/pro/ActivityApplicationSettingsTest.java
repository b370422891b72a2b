/*
 * Robolectric tests for the application settings screen. Each test drives a preference the way a
 * click would, by calling its listener and answering the dialog or started activity through
 * shadows. It then checks that the value reached shared preferences, the Kernel's language loader
 * or a DefaultSettings built for a widget. The auto colours tests also run the real
 * ActivityEditAutoColors and feed its result back to the screen, so both its OK and Cancel paths
 * are covered.
 */
package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.external.ColorPicker;
import com.torlatra.awidget.pro.settings.ActivityEditAutoColors;
import com.torlatra.awidget.pro.settings.AutoColorsUtils;
import com.torlatra.awidget.pro.settings.DefaultSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityApplicationSettingsTest {

	@SuppressWarnings("deprecation")
	@Test
	public void changedSettingIsSavedAndReadByTheApp() {
		// setup() takes the screen through create, start and resume, so its preferences exist
		// before findPreference is called.
		ActivityController<ActivityApplicationSettings> controller = Robolectric.buildActivity(ActivityApplicationSettings.class).setup();
		ActivityApplicationSettings screen = controller.get();
		Kernel kernel = Kernel.fromContext(screen);
		// Checked before the change, so the later assertFalse proves the loader's value moved
		// rather than that it started false.
		assertTrue(kernel.getLanguageLoader().getBoolean(13));

		((CheckBoxPreference) screen.findPreference("APP_bVibratorOn")).setChecked(false);
		((EditTextPreference) screen.findPreference("APP_DoubleTapInterval")).setText("250");

		// The checkbox writes through to the default shared preferences; the default of true makes
		// a missing key fail this check.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("APP_bVibratorOn", true));
		// the app's cached settings follow the screen
		assertFalse(kernel.getLanguageLoader().getBoolean(13));
		assertEquals(250, kernel.getLanguageLoader().getInt(4));
		// The interval's summary is expected to be the typed text itself.
		assertEquals("250", screen.findPreference("APP_DoubleTapInterval").getSummary());
		controller.pause().stop().destroy();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void pickedFadeOutColourAutoColoursAndBackupFolderReachTheApp() {
		ActivityApplicationSettings screen = Robolectric.buildActivity(ActivityApplicationSettings.class).setup().get();
		Kernel kernel = Kernel.fromContext(screen);
		// Stores widget 5 with type "b" so that WidgetFactory.createWidget below has a widget to
		// build for DefaultSettings.
		new WidgetSettings(kernel, 5).putString(kernel, "WidgetType", "b");

		Preference fade = screen.findPreference("APP_FadeOutColor");
		// Calls the click listener directly; the colour picker dialog it opens is then found as
		// the latest dialog.
		fade.getOnPreferenceClickListener().onPreferenceClick(fade);
		ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog().findViewById(R.id.main);
		picker.setColor(0xFF00FF00);
		// A touch-up in the middle of the picker; the summary check below expects the picked
		// 0xFF00FF00 written as #FF00FF00, alpha first.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() / 2f, picker.getHeight() / 2f, 0));
		assertEquals("#FF00FF00", fade.getSummary());

		Preference colours = screen.findPreference("APP_ShortcutTypeToColor");
		colours.getOnPreferenceClickListener().onPreferenceClick(colours);
		ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
		// The editor is started with the loader's current mapping string under this extra, and the
		// result below returns a new string under the same key.
		assertEquals(kernel.getLanguageLoader().getString(22), editor.intent.getStringExtra("com.torlatra.aw.aeacv"));
		shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("com.torlatra.aw.aeacv", "11:-1\n"));

		// A DefaultSettings for widget 5 reads back both application-wide values set above.
		DefaultSettings widget = new DefaultSettings(kernel, WidgetFactory.createWidget(kernel, 5), null);
		assertEquals(0xFF00FF00, widget.getFadeoutColor());
		assertEquals("11:-1\n", widget.getPhoneColorMapping());

		// the backup folder picked for the menu's backup
		screen.findPreference("APP_FolderBackup").getOnPreferenceClickListener().onPreferenceClick(null);
		ShadowActivity.IntentForResult folder = shadowOf(screen).getNextStartedActivityForResult();
		// Only the request code of the folder picker is checked here, not the screen it targets.
		assertEquals(14, folder.requestCode);
		shadowOf(screen).receiveResult(folder.intent, Activity.RESULT_OK, new Intent().putExtra("FolderPath", "/backups"));
		assertEquals("/backups", kernel.getLanguageLoader().getString(16));

		// Confirming the translate dialog and idling the main looper lets posted work run, after
		// which a VIEW intent has been started.
		Preference translate = screen.findPreference("APP_Translate");
		translate.getOnPreferenceClickListener().onPreferenceClick(translate);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
	}

	/** Deselect all, then Cancel or OK in the auto colours editor; the editor opened again after it. */
	private static Intent deselectAllColours(ActivityApplicationSettings screen, int button) {
		Preference colours = screen.findPreference("APP_ShortcutTypeToColor");
		colours.getOnPreferenceClickListener().onPreferenceClick(colours);
		Intent toEditor = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The editor is built from the exact intent the screen started, so it sees the same
		// extras.
		ActivityEditAutoColors editor = Robolectric.buildActivity(ActivityEditAutoColors.class, toEditor).setup().get();
		shadowOf(editor).clickMenuItem(1);
		editor.findViewById(button).performClick();
		// The editor's result code and intent are handed to the screen as if the editor had
		// returned them.
		shadowOf(screen).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// Opening the editor a second time shows, through its extra, what the screen now holds.
		colours.getOnPreferenceClickListener().onPreferenceClick(colours);
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	@Test
	public void autoColoursDeselectedStayEmptyOnOkAndKeptOnCancel() {
		ActivityApplicationSettings screen = Robolectric.buildActivity(ActivityApplicationSettings.class).setup().get();
		String old = Kernel.fromContext(screen).getLanguageLoader().getString(22);
		// Cancel: the second opening still carries the loader's original string.
		assertEquals(old, deselectAllColours(screen, R.id.bt_cancel).getStringExtra("com.torlatra.aw.aeacv"));
		SparseIntArray ticked = new SparseIntArray();
		// OK: the string carried after deselecting all parses to no entries.
		AutoColorsUtils.parseColors(deselectAllColours(screen, R.id.bt_ok).getStringExtra("com.torlatra.aw.aeacv"), ticked);
		assertEquals(0, ticked.size());
	}
}
