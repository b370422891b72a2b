/*
 * Handles the positive button of the donate dialog. It records an accepted buy click with the key
 * and the days since install, then opens this app's store listing through IntentLauncher.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;
import android.content.DialogInterface;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.helpers.IntentLauncher;

public class DonateOkListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final String donateKey;

    public DonateOkListener(Context context, String donateKey) {
        this.context = context;
        this.donateKey = donateKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.trackBuyClick(true, donateKey, Kernel.fromContext(context).getLanguageLoader().getDaysSinceInstall());
        IntentLauncher.startUrl(context, "market://details?id=com.torlatra.awidget.pro", false, false);
    }
}
