/*
 * Clears the main activity's active group when a result arrives. The activity is held weakly, so a
 * pending callback neither keeps it alive nor touches it after it is gone.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.lang.ref.WeakReference;

final class WeakActivityCallback implements ResultCallback<Object>  {

    private final WeakReference<ActivityMain> activityRef;

    public WeakActivityCallback(ActivityMain activity) {
        this.activityRef = new WeakReference<ActivityMain>(activity);
    }

    @Override
    public void onResult(Object o) {
        ActivityMain activity = activityRef.get();
        if (activity != null) {
            activity.setActiveGroup(null);
        }
    }
}
