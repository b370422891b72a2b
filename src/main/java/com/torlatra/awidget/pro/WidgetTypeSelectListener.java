package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.Callback;

class WidgetTypeSelectListener implements Callback<ActionItem> {

    final ActivitySelectWidgetType activity;

    WidgetTypeSelectListener(ActivitySelectWidgetType activity) {
        this.activity = activity;
    }

    /**
     * Action codes 0 to 4 map to the five creation choices.
     */
    @Override
    public void onItemSelected(ActionItem item) {
        // A null item or any other code does nothing.
        if (item != null) {
            switch (item.actionCode) {
                case 0:
                    this.activity.createLauncher();
                    break;

                case 1:
                    this.activity.createBookmark();
                    break;

                case 2:
                    this.activity.createButton();
                    break;

                case 3:
                    this.activity.createGroup();
                    break;

                case 4:
                    this.activity.restoreFromBackup();
                    break;
            }
        }
    }
}
