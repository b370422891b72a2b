/*
 * Finishes the activity it was built with as soon as any result arrives, and ignores the result
 * value. The activity is held weakly, so once it has been collected the call does nothing. An
 * ActivityMain is closed through finishOnce rather than finish.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;

import com.torlatra.awidget.pro.ActivityMain;
import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.lang.ref.WeakReference;

/**
 * Closes the activity once a result arrives.
 */

public final class CloseCallback implements ResultCallback<Object> {

    private final WeakReference<Activity> activityRef;

    public CloseCallback(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onResult(Object result) {
        Activity act = activityRef.get();
        if (act != null) {
            if (act instanceof ActivityMain)
                ((ActivityMain)act).finishOnce();
            else
                act.finish();
        }
    }

}
