/*
 * Feeds every touch event to the main activity's widget position tracker, then lets the view
 * process the same event normally.
 */
package com.torlatra.awidget.pro;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {

    final ActivityMain activity;

    ActivityTouchListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.activity.widgetPosition.onTouchEvent(event);
        // Returning the view's own result keeps its default click handling working.
        return view.onTouchEvent(event);
    }
}
