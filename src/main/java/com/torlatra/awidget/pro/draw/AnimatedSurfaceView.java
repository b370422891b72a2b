package com.torlatra.awidget.pro.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torlatra.awidget.pro.Kernel;

import java.util.TimerTask;

/**
 * AnyWidget updatable window user interface.
 */
public class AnimatedSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /** Update task. */
    private final TimerTask timerTask;

    /** Screen drawer. */
    private final ScreenRenderer renderer;

    /** The surface this window is rendered to. */
    private final SurfaceHolder holder;

    /** If the window is updating in the background. */
    private boolean running = false;

    /** If the window is shaken and running a shaking animation. */
    private boolean shaken = false;
    
    /** If the window is stopped and not reacts on statyus change. */
    private boolean stopped = false;
    
    /** Number of callback calls to get the status, so the window can run smoothly. */
    private int frameCountdown = 2;

    /**
     * Builds an instance.
     *
     * @param context application activity
     * @param renderer counts screen content
     * @param timerTask update task
     */
    public AnimatedSurfaceView(final Context context, final ScreenRenderer renderer, final TimerTask timerTask) {
        super(context);
        this.timerTask = timerTask;
        this.renderer = renderer;
        holder = getHolder();
        // The translucent format lets transparent pixels drawn on this surface show what lies
        // behind the view.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    /**
     * Callback call to restore call to get state.
     */
    public void resetCountdown() {
        frameCountdown = 2;
    }

    /** {@inheritDoc} */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // This lock is the holder field, not the callback parameter. drawFrame renders under the
        // same lock, so starting or stopping can't interleave with a frame being drawn.
        synchronized (this.holder) {
            if (!running) {
                running = true;
                // This calls run() directly, once, on the calling thread. It does not schedule the
                // task.
                timerTask.run();
            }
        }
        // The first frame obeys the countdown like any other.
        drawFrame(false);
    }

    /** {@inheritDoc} */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        synchronized (this.holder) {
            running = false;
            timerTask.cancel();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
        // No Op
    }

    /**
     * Draws a frame.
     */
    private boolean renderFrame(final Canvas canvas) {
        boolean finished = false;
        if (stopped) {
            return finished;
        }
        // The shake flag is passed to the renderer once and then cleared.
        boolean shakeOneTime = shaken;
        if (shaken) {
            shaken = false;
        }

        finished = renderer.draw(canvas, shakeOneTime);
        return finished;
    }

    /**
     * Draws the window content on the surface.
     *
     * @return false if window is stoped working in non-updating mode
     */
    public final Boolean drawFrame(final boolean ignoreCountdown) {
        if (!running) {
            return false;
        }
        // When the countdown is used up, the frame is skipped but still reported as success.
        // resetCountdown and onShake set it back to 2.
        if ((frameCountdown == 0) && (!ignoreCountdown)) {
            return true;
        }

        Canvas canvas = null;
        try {
            try {
                canvas = holder.lockCanvas();
                // lockCanvas returns null while the surface is not available, and there is then
                // nothing to unlock.
                if (canvas == null) {
                    return false;
                }
                synchronized (holder) {
                    super.draw(canvas);

                    // running is checked again under the lock because surfaceDestroyed may have
                    // cleared it after the first check. Each frame where renderFrame returns false
                    // uses up one count, and a stopped window also returns false. After a reset to
                    // 2, two such frames reach 0.
                    if (running && !renderFrame(canvas) && frameCountdown > 0) {
                        --frameCountdown;
                    }
                }
            } finally {
                // This posts the canvas even when drawing threw, but only if the lock succeeded.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception is logged and turned into a false result.
            Kernel.logException(e);
        }
        return false;
    }

    /**
     * Starts the "shaking" animation.
     */
    public void onShake() {
        Kernel.logVerbose("onShake1");
        shaken = true;
        // The countdown is re-armed so the shake frames are drawn even after it ran out.
        frameCountdown = 2;
    }

    /**
     * Updates 'stopped' variable.
     * @param drawing whether window is stopped
     */
    public void setStopped(final boolean drawing) {
        this.stopped = drawing;
    }

}
