/*
 * Passes long clicks on the main activity's view to its widget position tracker, whose
 * flushPendingTap result tells Android whether the long click was consumed.
 */
package com.torlatra.awidget.pro;

import android.view.View;

class ActivityLongClickListener implements View.OnLongClickListener {

    final ActivityMain activity;

    ActivityLongClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return this.activity.widgetPosition.flushPendingTap();
    }
}
