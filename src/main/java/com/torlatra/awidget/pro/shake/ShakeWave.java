/*
 * Gives a sine value from the time last sampled by markNow, so every index evaluated after one
 * tick uses the same instant.
 */
package com.torlatra.awidget.pro.shake;

import android.os.SystemClock;

public class ShakeWave {
    private final long startMillis = SystemClock.uptimeMillis();
    private long lastMillis = startMillis;

    public final void markNow() {
        lastMillis = SystemClock.uptimeMillis();
    }

    public final double wave(int index, double size, double speed) {
        // The amplitude is size divided by 16, and a speed of 2 gives a period of one second.
        return Math.sin(elapsed(index) * (Math.PI * speed)) * (size * 0.0625);
    }

    // each index lags 125 ms behind the previous one
    private double elapsed(int index) {
        return (double) (lastMillis - startMillis - (long) (index * 0.125 * 1000)) / 1000;
    }
}
