package com.torlatra.awidget.pro.group;

import android.app.Activity;

import com.torlatra.awidget.pro.utils.Callback;

/**
 * Handles the default-action chooser of one group row: an action becomes the sub-widget's default,
 * and the edit entry opens the sub-widget editor.
 */
final class GroupEntrySelectListener implements Callback<GroupEntry> {
    final GroupItemClickListener owner;

    GroupEntrySelectListener(GroupItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPicked(GroupEntry entry) {
        // Null means the chooser was dismissed.
        if (entry == null)
            return;
        if (entry.action == null) {
            Activity activity = owner.activityRef.get();
            // The group widget id goes in the extra, the sub-widget id travels inside the XML.
            if (activity != null)
                SubWidgetManager.startEditor(activity, owner.position, owner.state.store.toXmlString());
        } else {
            owner.state.config.applyItem(owner.kernel, entry.action.getId());
            owner.state.setDirty(true);
            owner.adapter.notifyDataSetChanged();
            owner.callbacks.clearShortcutsCache();
        }
    }
}
