package com.torlatra.awidget.pro.actions;

import android.view.View;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.parts.DonateMessages;

final class BuyClickListener implements View.OnClickListener {
    final ActionsAdapter adapter;

    BuyClickListener(final ActionsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Records which locked feature was tapped when the item has a spec. The donate dialog with the
     * "buy_feature" text opens in every case.
     */
    public void onClick(final View view) {
        if (view != null) {
            final ActionItem item;
            item = adapter.getItemForView(view);
            final ActionSpec spec = item.getAction();
            if (spec != null) {
                Analytics.trackProFeature(spec.getNote());
            }
            DonateMessages.showDonateDialog(adapter.activity, "buy_feature", true);
        }
    }
}
