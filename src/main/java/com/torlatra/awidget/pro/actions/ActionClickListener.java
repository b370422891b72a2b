/*
 * Sends a tap in the actions list to the activity's pickAction. An ImageButton carries its own
 * ActionItem tag, while any other view is treated as a whole row and resolved through the
 * adapter's view holder.
 */
package com.torlatra.awidget.pro.actions;

import android.view.View;
import android.widget.ImageButton;

final class ActionClickListener implements View.OnClickListener {
    final ActionsAdapter adapter;

    ActionClickListener(final ActionsAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View view) {
        if (view != null) {
            final ActionItem item;
            if (view instanceof ImageButton) {
                item = (ActionItem) view.getTag();
            } else {
                item = adapter.getItemForView(view);
            }
            if (item != null) {
                adapter.activity.pickAction(item);
            }
        }
    }
}
