/*
 * Reacts to every shared preference change for the main activity. The kernel's language setup
 * always receives the changed key. A change to the substrates or icon set skin name also evicts
 * that skin's cached bitmaps and updates the widgets.
 */
package com.torlatra.awidget.pro;

import android.content.SharedPreferences;

import com.torlatra.awidget.pro.utils.Navigator;

class SkinChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final ActivityMain activity;

    SkinChangeListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        Kernel kernel = Kernel.fromContext(this.activity);
        kernel.initLanguage(key);
        // Keys arrive with the "APP_" prefix, so the comparison adds it.
        if (key.equals(AppPrefs.withPrefix("AppearenceSubstratesSkinName"))) {
            kernel.getComponents().evictBitmaps(SkinType.SUBSTRATES);
            Navigator.updateWidgets(this.activity);
        }
        else if (key.equals(AppPrefs.withPrefix("AppearenceIconssetSkinName"))) {
            kernel.getComponents().evictBitmaps(SkinType.ICONSSET);
            Navigator.updateWidgets(this.activity);
        }
    }

}
