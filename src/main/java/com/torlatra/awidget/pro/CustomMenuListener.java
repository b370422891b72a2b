/*
 * Passes the menu id of the picked popup entry to the main activity.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.utils.Callback;

final class CustomMenuListener implements Callback<CustomMenuEntry> {

    final ActivityMain activity;

    CustomMenuListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(CustomMenuEntry item) {
        if (item != null) {
            this.activity.handleMenuItem(CustomMenuBuilder.menuIds[item.menuIndex]);
        }
        // Runs even when the item is null, so the activity's more-action state is reset on every
        // callback.
        this.activity.resetMoreAction();
    }
}
