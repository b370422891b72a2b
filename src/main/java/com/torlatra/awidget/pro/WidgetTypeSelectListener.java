/*
 * Turns a pick from the widget type menu into a call on the selecting activity. Ids 0 to 4 call
 * pickSingleContact, pickGroupContact, pickLauncher, pickBookmark and restoreFromBackup in that
 * order. A null item or any other id does nothing.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.Callback;

class WidgetTypeSelectListener implements Callback<ActionItem> {

    final ActivitySelectWidgetType activity;

    WidgetTypeSelectListener(ActivitySelectWidgetType activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(ActionItem item) {
        if (item != null) {
            switch (item.id) {
                case 0:
                    this.activity.pickSingleContact();
                    break;

                case 1:
                    this.activity.pickGroupContact();
                    break;

                case 2:
                    this.activity.pickLauncher();
                    break;

                case 3:
                    this.activity.pickBookmark();
                    break;

                case 4:
                    this.activity.restoreFromBackup();
                    break;
            }
        }
    }
}
