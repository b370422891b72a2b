/*
 * Holds an ActivityTracker and registers an ActivityCallbacks for it on a given Application, so
 * that lifecycle events reach that tracker; a null application registers nothing.
 */
package com.sdk.lifecycle.tracker;

import android.app.Application;

/**
 * Holds the activity tracker and registers
 * lifecycle callbacks for it
 */
final class LifecycleHost {
    final ActivityTracker manager;

    private LifecycleHost(ActivityTracker manager) {
        this.manager = manager;
    }

    LifecycleHost(ActivityTracker manager, byte unused) {
        this(manager);
    }

    static void registerCallbacks(LifecycleHost host, Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityCallbacks(host));
        }
    }
}
