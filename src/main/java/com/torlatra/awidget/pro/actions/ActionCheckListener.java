/*
 * Copies a checkbox's new state into the ActionItem that the adapter stored as that checkbox's
 * tag. Calls with a null view or an untagged checkbox change nothing.
 */
package com.torlatra.awidget.pro.actions;

import android.widget.CompoundButton;

final class ActionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ActionsAdapter adapter;

    ActionCheckListener(final ActionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView != null) {
            final ActionItem item = (ActionItem) buttonView.getTag();
            if (item != null) {
                item.setChecked(isChecked);
            }
        }
    }
}
