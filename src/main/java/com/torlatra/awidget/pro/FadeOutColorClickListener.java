/*
 * Opens a color picker for the fade-out color, starting from the value the language loader holds
 * at index 0. The picked color goes to FadeOutColorCallback, which reaches the settings screen and
 * the kernel through this listener's fields.
 */
package com.torlatra.awidget.pro;

import android.preference.Preference;

import com.torlatra.awidget.pro.parts.ColorPickerDialog;

class FadeOutColorClickListener implements Preference.OnPreferenceClickListener {

    final ActivityApplicationSettings settings;
    final Kernel kernel;

    FadeOutColorClickListener(ActivityApplicationSettings settings, Kernel kernel) {
        this.settings = settings;
        this.kernel = kernel;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int defaultColor = this.kernel.getLanguageLoader().getInt(0);
        ColorPickerDialog.show(this.settings, defaultColor, new FadeOutColorCallback(this));
        return true;
    }

}
