/*
 * Opens the project's translator invitation page through IntentLauncher when the dialog's button
 * is pressed; which button was pressed is ignored.
 */
package com.torlatra.awidget.pro;

import android.content.DialogInterface;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

class TranslatorInviteListener implements DialogInterface.OnClickListener {

    final ActivityApplicationSettings settings;

    TranslatorInviteListener(ActivityApplicationSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        IntentLauncher.startUrl(this.settings, "https://crowdin.net/project/animated-widget-android/invite", true, false);
    }
}
