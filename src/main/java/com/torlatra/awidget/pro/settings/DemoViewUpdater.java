/*
 * Forwards accelerometer tilt events to the demo surface view as shake events, holding the view
 * only through a weak reference.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.external.TiltListener;
import com.torlatra.awidget.pro.draw.AnimatedSurfaceView;

import java.lang.ref.WeakReference;

public class DemoViewUpdater implements TiltListener {
    private final WeakReference<AnimatedSurfaceView> viewRef;

    public DemoViewUpdater(final AnimatedSurfaceView view) {
        super();
        viewRef = new WeakReference<AnimatedSurfaceView>(view);
    }

    @Override
    public void onTilt(float angel) {
        // The angle is ignored; once the view has been collected, events do nothing.
        final AnimatedSurfaceView lastView = viewRef.get();
        if (lastView != null) {
            lastView.onShake();
        }
    }
}
