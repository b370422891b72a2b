/*
 * Opens the auto-colors editor from the application settings screen when its preference is
 * clicked.
 */
package com.torlatra.awidget.pro;

import android.content.Intent;
import android.preference.Preference;

import com.torlatra.awidget.pro.settings.ActivityEditAutoColors;

class EditAutoColorsClickListener implements Preference.OnPreferenceClickListener {

    final ActivityApplicationSettings settings;
    final Kernel kernel;

    EditAutoColorsClickListener(ActivityApplicationSettings settings, Kernel kernel) {
        this.settings = settings;
        this.kernel = kernel;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings, ActivityEditAutoColors.class);
        // The extra carries text taken from the language loader at index 22.
        intent.putExtra("com.torlatra.aw.aeacv", kernel.getLanguageLoader().getString(22));
        // Request code 16 lets the settings activity recognise this editor's result in
        // onActivityResult.
        settings.startActivityForResult(intent, 16);
        // Returning true marks the click as handled.
        return true;
    }
}
