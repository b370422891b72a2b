/*
 * Stores the user's refusal through the language loader when the consent dialog's no button is
 * pressed. No session is started, and track stays disabled.
 */
package com.torlatra.awidget.pro.analytics;

import android.content.DialogInterface;

import com.torlatra.awidget.pro.ActivityMain;
import com.torlatra.awidget.pro.Kernel;

final class ConsentDeclineListener implements DialogInterface.OnClickListener {
    final Kernel kernel;
    final ActivityMain activity;

    ConsentDeclineListener(Kernel kernel, ActivityMain activity) {
        this.kernel = kernel;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        kernel.getLanguageLoader().setTrackAppUsage(activity, false);
    }
}
