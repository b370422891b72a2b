package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

/**
* Passes the picked image to the settings activity of the page.
*/
final class StringSelectionListener implements ImageSelectedListener {

    private final SettingsPage owner;

    StringSelectionListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onImagePicked(String source) {
        // When the page has no settings activity, the pick is dropped.
        SettingsBundle bundle = owner.getSettingsActivity();
        if (bundle != null)
            bundle.setBackupId(source);
    }

}
