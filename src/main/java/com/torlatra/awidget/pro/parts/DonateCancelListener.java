/*
 * Handles the negative button of the donate dialog by recording a declined buy click with the
 * share key and the number of days since install. Nothing else happens on cancel.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;
import android.content.DialogInterface;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.analytics.Analytics;

final class DonateCancelListener implements DialogInterface.OnClickListener {
    final String shareKey;
    final Context context;

    DonateCancelListener(String shareKey, Context context) {
        this.shareKey = shareKey;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.trackBuyClick(false, shareKey, Kernel.fromContext(context).getLanguageLoader().getDaysSinceInstall());
    }
}
