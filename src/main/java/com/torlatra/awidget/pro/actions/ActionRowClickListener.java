/*
 * Handles a tap on a whole checkable row: it finds the row's item through the adapter, flips its
 * checked state and redraws so the checkbox shows it. Non-checkable items are ignored.
 */
package com.torlatra.awidget.pro.actions;

import android.view.View;

final class ActionRowClickListener implements View.OnClickListener {
    final ActionsAdapter adapter;

    ActionRowClickListener(final ActionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        if (view != null) {
            final ActionItem item = adapter.getItemForView(view);
            if ((item != null) && item.isCheckable()) {
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
