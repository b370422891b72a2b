package com.torlatra.awidget.pro.analytics;

import android.content.DialogInterface;

import com.torlatra.awidget.pro.ActivityMain;
import com.torlatra.awidget.pro.Kernel;

final class ConsentAcceptListener implements DialogInterface.OnClickListener {
    final Kernel kernel;
    final ActivityMain activity;

    ConsentAcceptListener(Kernel kernel, ActivityMain activity) {
        this.kernel = kernel;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Persists consent and starts a session, but enabled stays false, so track stays silent
        // until a later initialize call reads the stored consent.
        kernel.getLanguageLoader().setTrackAppUsage(activity, true);
        Analytics.startSession(activity);
    }
}
