/*
 * Forwards activity lifecycle events to the tracker held by a LifecycleHost. Creation, start and
 * resume each pass the activity to ActivityTracker.trackActivity together with the host's manager.
 * Pause, stop, save-state and destroy are ignored.
 */
package com.sdk.lifecycle.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Simple receiver to track activity lifecycle
 */
final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    private LifecycleHost owner;

    ActivityCallbacks(LifecycleHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // The manager is read from the host at every event rather than being captured when the
        // callbacks are constructed.
        ActivityTracker.trackActivity(owner.manager, activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityTracker.trackActivity(owner.manager, activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ActivityTracker.trackActivity(owner.manager, activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
