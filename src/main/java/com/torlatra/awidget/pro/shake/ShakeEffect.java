/*
 * Base for shake effects: tick samples the clock, advances a frame counter from the time since the
 * last start and counts down the boost set by shake, offset returns a wave value whose amplitude
 * shrinks as the frame rises, and subclasses turn that into point displacement. Calling shake
 * restarts the timing on the next tick.
 */
package com.torlatra.awidget.pro.shake;

import android.graphics.Point;
import android.os.SystemClock;

import com.torlatra.awidget.pro.Kernel;

public abstract class ShakeEffect {
    private final int range;

    private final ShakeWave wave = new ShakeWave();
    private long startTime;
    private boolean started = false;

    private int shakeTicks = 0;
    private int frame = 0;

    public ShakeEffect(int range) {
        this.range = range;
    }

    protected final int currentRange() {
        // 30 remaining ticks give six times the range, and 0 gives the base range.
        return (int) (range * (1.0 + 5.0 * shakeTicks / 30.0));
    }

    public final void tick() {
        wave.markNow();
        if (!started) {
            started = true;
            startTime = SystemClock.uptimeMillis();
        }
        // Seconds are truncated before multiplying, so frame jumps 0, 25, 50, 75 once per whole
        // second and stops at 75 after three seconds.
        frame = (int) ((SystemClock.uptimeMillis() - startTime) / 1000 * 25);
        if (frame > 75) {
            frame = 75;
        }

        if (shakeTicks > 0) {
            shakeTicks--;
        }
    }

    public final void shake() {
        Kernel.logVerbose("Shake: ");
        shakeTicks = 30;
        // Clearing started makes the next tick take a new start time.
        started = false;
    }

    public final double offset(int index) {
        // The amplitude factor is 1.0 at frame 0, 0.5 at 25, 0.2 at 50 and 0 at 75.
        double size = 150.0 / (75 + frame) - 1.0;
        return wave.wave(index, size, 2.0);
    }

    public final boolean isShaking() {
        return frame < 75;
    }

    abstract public Point displace(int index, Point position);
}
