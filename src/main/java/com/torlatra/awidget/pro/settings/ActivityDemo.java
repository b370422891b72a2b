/*
 * Shows a full-screen preview of the widget. onCreate builds a ScreenRenderer for the widget
 * rectangle and hosts it in an AnimatedSurfaceView. onResume restarts drawing, registers a tilt
 * listener when moving shortcuts are on, and restarts the animation timer if pendingStart is set;
 * onPause undoes each of these steps. startAnimation drives a lazily built AnimationController
 * from a Timer task. onPause cancels that task, so the next start creates a fresh timer.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.animation.AnimationController;
import com.torlatra.awidget.pro.animation.AnimationTask;
import com.torlatra.awidget.pro.external.AccelerometerManager;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.draw.AnimatedSurfaceView;
import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.utils.TitleBarHelper;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.Timer;

public class ActivityDemo extends Activity {

    private AnimationParams settings;
    private ScreenRenderer widgetLayout;
    private AnimatedSurfaceView widgetView;
    private AnimationController animator;
    /**
     * Checked in onResume; when true, the animation timer is started again without calling
     * AnimationTask.startAnimation.
     */
    boolean pendingStart = false;
    private DemoViewUpdater viewRefresher;
    /**
     * Non-null only while a timer is scheduled; startAnimation creates it and onPause cancels and
     * clears it.
     */
    private AnimationTask animationTask = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Kernel.logVerbose("ActivityDemo: onCreate.1");
        skipTransition();
        final Kernel kernel = Kernel.fromContext(this);
        settings = kernel.getSettings();
        Bundle extras = this.getIntent().getExtras();
        String widgetPos = extras.getString("com.torlatra.awidget.pro.widgetPos");
        final int labelsHeight = TitleBarHelper.loadTitleBarHeight(this);
        // Without a widgetPos extra, the widget is a square of side getButtonPressedWidth just
        // below the title bar; for example, a 50 px bar and a width of 200 give Rect(0, 50, 200,
        // 250).
        final Rect widgetRect = widgetPos == null
                ? new Rect(0, labelsHeight, kernel.getButtonPressedWidth(), kernel.getButtonPressedWidth() + labelsHeight)
                : ValueUtils.stringToRect(widgetPos);
        widgetLayout = new ScreenRenderer(widgetRect, this, WidgetFactory.createViewHandler(kernel, settings, (WidgetConfig) null),
                TitleBarHelper.loadTitleBarHeight(this), 0);
        widgetView = new AnimatedSurfaceView(this, widgetLayout, new DemoTimerTask(this));
        setContentView(widgetView);
        Kernel.logVerbose("ActivityDemo: onCreate.2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause checks this field for null before resetting the layout.
        widgetLayout = null;
    }

    @Override
    protected void onStop() {
        Kernel.logVerbose("ActivityDemo: onStop.1");
        super.onStop();
        Kernel.logVerbose("ActivityDemo: onStop.2");
    }

    @Override
    protected void onResume() {
        Kernel.logVerbose("ActivityDemo: onResume.1");
        super.onResume();
        // Tilt input is wired only when moving shortcuts are enabled and the device reports an
        // accelerometer.
        if (isDemoAllowed() && AccelerometerManager.isAvailable()) {
            viewRefresher = new DemoViewUpdater(widgetView);
            AccelerometerManager.startListening(viewRefresher);
        }
        widgetView.setOnClickListener(new DemoSaveClickListener(this));
        if (widgetView != null) {
            widgetView.setStopped(false);
            widgetView.drawFrame(true);
        }
        if (pendingStart) {
            startAnimation(false);
        }
        Kernel.logVerbose("ActivityDemo: onResume.2");
    }

    @Override
    protected void onPause() {
        Kernel.logVerbose("ActivityDemo: onPause.1");
        super.onPause();
        // Turns off the window animation on leaving, as onCreate does on entering.
        skipTransition();
        if (widgetView != null) {
            widgetView.setStopped(true);
            widgetView.setOnClickListener(null);
        }
        if (animationTask != null) {
            // The task is cancelled and cleared, so startAnimation schedules a new Timer on resume
            // instead of reusing a cancelled task.
            animationTask.cancel();
            animationTask = null;
        }
        if (widgetLayout != null) {
            widgetLayout.resetLayout();
        }
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
        Kernel.logVerbose("ActivityDemo: onPause.2");
    }

    private boolean isDemoAllowed() {
        // Tilt moves the shortcuts only where moving shortcuts are enabled (ScreenRenderer builds
        // their animator only then); otherwise the demo closes when the animation ends.
        return settings.isMovingShortcutsEnabled();
    }

    private void skipTransition() {
        overridePendingTransition(0, 0);
    }

    final void startAnimation(boolean animate) {
        // The countdown is reset on every call, even when a timer is already running.
        widgetView.resetCountdown();
        if (animationTask == null) {
            // The controller is built once and kept across pause and resume; only the timer task
            // is recreated.
            if (animator == null) {
                animator = new AnimationController(widgetView, widgetLayout, new CloseCallback(this), isDemoAllowed());
            }
            final AnimationController animator = this.animator;
            animator.cancel(false);
            // Create timer task
            final Timer timer = new Timer();
            animationTask = new AnimationTask(animator, timer);

            // Run animation
            timer.scheduleAtFixedRate(animationTask, 1, 40);
        }
        // With animate false, the timer runs but the animation sequence is not started on the
        // task.
        if (animate && animationTask != null) {
            animationTask.startAnimation();
        }
    }
}
