/*
 * Opens the translation dialog of the application settings screen when its preference is clicked,
 * and reports the click as handled.
 */
package com.torlatra.awidget.pro;

import android.preference.Preference;

class SettingsActionClickListener implements Preference.OnPreferenceClickListener {

    final ActivityApplicationSettings settings;

    SettingsActionClickListener(ActivityApplicationSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.showTranslationDialog();
        return true;
    }

}
