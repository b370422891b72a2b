/*
 * Builds the screen from the app settings resource, attaches click handlers to the fade-out
 * colour, auto-colour, backup folder and translate entries, then fills the summaries. Between
 * onResume and onPause the activity listens to the shared preferences, so each change reaches the
 * kernel and redraws that entry's summary. Results of the folder picker (request 14) and the
 * colour editor (request 16) are written into the kernel's loader slots 16 and 22.
 */
package com.torlatra.awidget.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.analytics.AnalyticsEvent;
import com.torlatra.awidget.pro.utils.DialogUtils;

/**
 * The app-wide settings (R.xml.app_settings, keys "APP_" + WidgetDefaults.keys). Opened from the
 * opened widget's menu through Navigator.openAppSettings. Every change is handed to the kernel's
 * AppSettings so that its cached value is dropped.
 */
public class ActivityApplicationSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Kept so refreshSummaries can recognise the fade-out entry by identity; it must be set before
	 * the summary loop in onCreate runs.
	 */
	Preference mFadeOutColorName;
	private Kernel kernel;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is built with it.
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);
		kernel = Kernel.fromContext(this);
		setTitle(R.string.application_settings);
		addPreferencesFromResource(R.xml.app_settings);

		mFadeOutColorName = findPreference(AppPrefs.withPrefix("FadeOutColor"));
		mFadeOutColorName.setOnPreferenceClickListener(new FadeOutColorClickListener(this, kernel));
		findPreference(AppPrefs.withPrefix("ShortcutTypeToColor")).setOnPreferenceClickListener(new EditAutoColorsClickListener(this, kernel));
		findPreference(AppPrefs.withPrefix("FolderBackup")).setOnPreferenceClickListener(new FolderPickerListener(this));
		findPreference(AppPrefs.withPrefix("Translate")).setOnPreferenceClickListener(new SettingsActionClickListener(this));

		// Runs after the field and listeners are set, since refreshSummaries compares against
		// mFadeOutColorName; keys with no entry on this screen are skipped there.
		for (String key : WidgetDefaults.keys) {
			refreshSummaries(AppPrefs.withPrefix(key));
		}
		refreshSummaries(AppPrefs.withPrefix("Language"));
		Analytics.track(AnalyticsEvent.EVENT_APP_SETTINGS);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in the foreground, so changes made while paused never reach
		// onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		kernel.initLanguage(key);
		// Only the language key also reapplies the language at once; every key still goes through
		// initLanguage first.
		if (AppPrefs.withPrefix("Language").equals(key)) {
			kernel.applyLanguage();
		}
		refreshSummaries(key);
	}

	/**
	 * Shows the current value under a text setting, the colour under the fade-out colour and the
	 * folder under the backup folder.
	 */
	@SuppressWarnings("deprecation")
	void refreshSummaries(String key) {
		Preference preference = findPreference(key);
		// A key with no entry on this screen leaves nothing to update.
		if (preference == null) {
			return;
		}
		if (preference instanceof EditTextPreference) {
			preference.setSummary(((EditTextPreference) preference).getText());
		} else if (preference == mFadeOutColorName) {
			// The colour is shown as eight hex digits with alpha, so 0xFF00FF00, negative as an
			// int, reads #FF00FF00.
			preference.setSummary(String.format("#%08X", kernel.getLanguageLoader().getInt(0)));
		} else if (AppPrefs.withPrefix("FolderBackup").equals(key)) {
			preference.setSummary(kernel.getLanguageLoader().getString(16));
		}
	}

	void showTranslationDialog() {
		DialogUtils.createAlertDialogBuilder(this)
			.setMessage(getString(R.string.translation_invite))
			.setPositiveButton(getString(android.R.string.ok), new TranslatorInviteListener(this))
			.setNegativeButton(getString(android.R.string.cancel), new NoOpDialogListener(this))
			.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a result without an intent changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 14) {
				// the backup folder picked in ActivitySelectFolder
				kernel.getLanguageLoader().setString(16, data.getStringExtra("FolderPath"));
				// Activity results arrive before onResume registers the listener again, so the
				// folder summary is refreshed directly here.
				refreshSummaries(AppPrefs.withPrefix("FolderBackup"));
			} else if (requestCode == 16) {
				// the colours edited in ActivityEditAutoColors; an empty map comes back as null
				String colors = data.getStringExtra("com.torlatra.aw.aeacv");
				kernel.getLanguageLoader().setString(22, colors == null ? "" : colors);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
