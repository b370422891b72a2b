/*
 * Applies the choice made in a changed-contact menu to a list of shortcut actions, then tells the
 * settings activity which action should stay default. Choice id -1 removes every action whose data
 * equals the old contact value. Any other choice rebuilds those actions around the picked
 * ActionTarget.
 */
package com.torlatra.awidget.pro.specs;

import android.app.Activity;

import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.Callback;

import java.util.ArrayList;

final class ChangeListener implements Callback<ActionItem> {
    final ArrayList actions;
    final ModifiedContact change;
    final Activity activity;

    ChangeListener(ArrayList actions, ModifiedContact change, Activity activity) {
        this.actions = actions;
        this.change = change;
        this.activity = activity;
    }

    @Override
    public void onPicked(ActionItem resultItem) {
        // A null result makes no change and does not call onContactChanged.
        if (resultItem != null) {
            // Stays null after a removal or when no rebuilt item is enabled; it is then passed to
            // the activity, which must be an ActivityButtonSettings.
            Integer preferredActionId = null;

            if (resultItem.id == -1) {
                // Walks backwards so removing index i does not shift entries that are still to be
                // visited.
                for (int i = actions.size() - 1; i >= 0; --i) {
                    ShortcutItem action = (ShortcutItem) actions.get(i);
                    if (change.contactName.equals(action.data)) {
                        actions.remove(i);
                    }
                }
            } else {
                for (int i = actions.size() - 1; i >= 0; --i) {
                    ShortcutItem action = (ShortcutItem) actions.get(i);
                    if (action.data == null || !action.data.equals(change.contactName)) {
                        continue;
                    }

                    // The tag of a non-removal choice must be an ActionTarget. The rebuilt item
                    // keeps the action type, flags, item count and label, but takes id, name and
                    // type from the target.
                    ActionTarget target = (ActionTarget) resultItem.tag;
                    action = new ShortcutItem(activity, action.action, target.id, target.name, target.type, action.getFlags(), action.getItemCount(), action.getLabel());
                    actions.set(i, action);

                    if (action.isEnabled()) {
                        preferredActionId = action.id;
                    }
                }
            }

            ((ActivityButtonSettings) activity).onContactChanged(preferredActionId);
        }
    }
}
