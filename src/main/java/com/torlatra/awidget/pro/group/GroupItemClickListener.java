/*
 * Handles a tap on a group row's edit button by listing that sub-widget's actions in a
 * single-choice popup. The listener carries the row's sub-widget state, adapter, kernel, callbacks
 * and position. It passes itself to every GroupEntry it builds and to the GroupEntrySelectListener
 * that receives the popup's selection.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class GroupItemClickListener implements View.OnClickListener {
    final CachedWidget state;
    final ArrayAdapter<GroupItem> adapter;
    final Kernel kernel;
    /**
     * Held weakly; a tap that comes after the activity is gone does nothing.
     */
    final WeakReference<Activity> activityRef;
    final AnimationParams callbacks;
    final int position;
    final GroupItem item;

    public GroupItemClickListener(Kernel kernel, WeakReference<Activity> activityRef, CachedWidget state, ArrayAdapter<GroupItem> adapter, AnimationParams callbacks, int position, GroupItem item) {
        this.state = state;
        this.kernel = kernel;
        this.activityRef = activityRef;
        this.adapter = adapter;
        this.callbacks = callbacks;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = activityRef.get();
        if (activity == null)
            return;
        state.config.saveActions(kernel);
        ArrayList<ShortcutItem> actions = state.config.createItems(kernel);
        ArrayList<GroupEntry> entries = new ArrayList<GroupEntry>(actions.size());
        // offer every action except "more", followed by the edit entry
        for (int i = 0, actionsSize = actions.size(); i < actionsSize; i++) {
            ShortcutItem action = actions.get(i);
            if (action.actionType == ActionType.ACTION_MORE)
                continue;
            entries.add(new GroupEntry(this, action));
        }
        // The edit entry always comes last, after the filtered actions; for example, three actions
        // of which one is ACTION_MORE give three choices in all.
        entries.add(new GroupEntry(this, ResourceUtils.getStringRes(kernel, R.string.edit_contact_properties)));
        PopupMenuHelper.showSingleSelect(activity, new DialogOptions(activity.getString(R.string.select_default_action), true, false), entries, new GroupEntrySelectListener(this));
    }
}
