/*
 * Records uptime in milliseconds at construction. lap stores the current uptime and returns the
 * previous one, which is zero on the first call.
 */
package com.torlatra.awidget.pro.analytics;

import android.os.SystemClock;

/** runtime profiling */
public class ElapsedTimer {
    private final long startTime = SystemClock.uptimeMillis();
    private long lastTick;

    public ElapsedTimer() {
        lap();
    }

    private long lap() {
        long last = lastTick;
        lastTick = SystemClock.uptimeMillis();
        return last;
    }
}
