package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityApplicationSettingsTest {

	@SuppressWarnings("deprecation")
	@Test
	public void changedSettingIsSavedAndReadByTheApp() {
		ActivityController<ActivityApplicationSettings> controller = Robolectric.buildActivity(ActivityApplicationSettings.class).setup();
		ActivityApplicationSettings screen = controller.get();
		Kernel kernel = Kernel.fromContext(screen);
		assertTrue(kernel.getLanguageLoader().getBoolean(13));

		((CheckBoxPreference) screen.findPreference("APP_bVibratorOn")).setChecked(false);
		((EditTextPreference) screen.findPreference("APP_DoubleTapInterval")).setText("250");

		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("APP_bVibratorOn", true));
		// the app's cached settings follow the screen
		assertFalse(kernel.getLanguageLoader().getBoolean(13));
		assertEquals(250, kernel.getLanguageLoader().getInt(4));
		assertEquals("250", screen.findPreference("APP_DoubleTapInterval").getSummary());
		controller.pause().stop().destroy();
	}
}
