/*
 * Paints a touched view with a fixed opaque color on press and asks its DemoPreview owner to
 * restore the demo background on release, cancel or outside touch. Returning false leaves the
 * event unconsumed, so the view's other handlers, such as click listeners, still run.
 */
package com.torlatra.awidget.pro.settings;

import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("SpellCheckingInspection")
class HighlightTouchListener implements View.OnTouchListener
{
    final DemoPreview owner;

    HighlightTouchListener(DemoPreview owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Null arguments are ignored and reported as unhandled.
        if (event == null || view == null)
            return false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(0xFF33B5E5);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                owner.applyDemoBackground(view);
                break;
        }
        return false;
    }
}
