/*
 * Timer task that adjusts the main activity after an orientation change. It lays out the widget
 * grid again when the status bar height has changed, then marks the activity for refresh and
 * restarts its animation.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.utils.TitleBarHelper;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class OrientationUpdateTask extends TimerTask {

    /**
     * The weak reference lets the activity be collected while the task is still scheduled, so each
     * use checks for null.
     */
    private final WeakReference<ActivityMain> activityRef;

    public OrientationUpdateTask(ActivityMain activity) {
        this.activityRef = new WeakReference<ActivityMain>(activity);
    }

    @Override
    public void run() {
        updateOrientation();
        ActivityMain activity = activityRef.get();
        if (activity != null) {
            activity.needsRefresh = true;
            activity.startAnimation(true);
        }
    }

    private void updateOrientation() {
        ActivityMain activity = activityRef.get();
        if (activity != null) {
            int newTitleBarHeight = TitleBarHelper.getStatusBarHeight(activity);
            // The layout only changes when the new height differs from the grid's current offset.
            if (activity.widgetGrid != null && newTitleBarHeight != activity.widgetGrid.getOffset()) {
                TitleBarHelper.saveTitleBarHeight(activity, newTitleBarHeight);
                activity.widgetGrid.relayout(activity, newTitleBarHeight);
            }
        }
    }
}
