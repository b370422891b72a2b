/*
 * Timer task that marks a pending start and restarts the demo animation. The weak reference makes
 * a run do nothing once the ActivityDemo has been collected.
 */
package com.torlatra.awidget.pro.settings;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class DemoTimerTask extends TimerTask {
    private WeakReference<ActivityDemo> demoRef;

    public DemoTimerTask(ActivityDemo demo) {
        demoRef = new WeakReference<ActivityDemo>(demo);
    }

    public void run() {
        ActivityDemo demo = demoRef.get();
        if (demo != null) {
            demo.pendingStart = true;
            demo.startAnimation(true);
        }
    }
}
