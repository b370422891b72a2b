/*
 * Handles the yes button of the error report dialog. It opens a market search for the log
 * collector package so the user can install it, passing false for both IntentLauncher flags.
 */
package com.torlatra.awidget.pro.analytics;

import android.content.Context;
import android.content.DialogInterface;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

final class LogCollectorInstallListener implements DialogInterface.OnClickListener {
    final Context context;

    LogCollectorInstallListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IntentLauncher.startUrl(context, "market://search?q=pname:com.xtralogic.android.logcollector", false, false);
    }
}
