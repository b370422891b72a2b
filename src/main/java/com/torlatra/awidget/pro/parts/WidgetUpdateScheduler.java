/*
 * Debounces widget updates with shared static state. The first request schedules a
 * DelayedWidgetTask on a new Timer. A second request before it fires cancels it and updates
 * immediately. When the timer fires, the update goes through only if no update has happened since.
 * s_lastUpdateTime serves as the token copied into each task, and all state changes happen under
 * the class lock, so every instance shares one schedule.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Rect;
import android.os.SystemClock;

import com.torlatra.awidget.pro.AWidgetProvider;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetBitmapHolder;
import com.torlatra.awidget.pro.WidgetConfig;

import java.util.Timer;

public final class WidgetUpdateScheduler {

	/**
	 * s_state is SCHEDULED between scheduling a delayed task and either its firing or the next
	 * request.
	 */
	private static final int s_STATE_IDLE = 0;
	private static final int s_STATE_SCHEDULED = 1;
	
	private static int s_state = s_STATE_IDLE;
	private static DelayedWidgetTask s_scheduled = null;
	/**
	 * Starts at class load and is reset on every executed update. Tasks compare their copy against
	 * it, so a change here invalidates older tasks.
	 */
	private static long s_lastUpdateTime = SystemClock.uptimeMillis();
	
	private final Kernel m_kernel;
	
	public WidgetUpdateScheduler(Kernel kernel)
	{
		m_kernel = kernel;
	}
	
	/**
	 * Reads the shared task without taking the class lock.
	 */
	public boolean isPending()
	{
		return null != s_scheduled;
	}
	
	// returns true if update has been scheduled, false - if update has been made
	public final boolean scheduleUpdate(int widgetId, Rect handlerBounds)
    {
		synchronized (WidgetUpdateScheduler.class) {
			// A request arriving while one is pending is treated as the second of a pair: the
			// pending task is cancelled and makeAction runs at once with false.
			if (s_state == s_STATE_SCHEDULED) {
				s_lastUpdateTime = SystemClock.uptimeMillis();
				s_state = s_STATE_IDLE;
				if (s_scheduled != null) {
					s_scheduled.markCancelled();
				}
				s_scheduled = null;
				
				AWidgetProvider.makeAction(m_kernel, widgetId, handlerBounds, false);
            } else {
            	if (s_scheduled != null) {
            		s_scheduled.markCancelled();
            	}
				
				long delay = m_kernel.runTask((WidgetConfig) null, 4);
				// The task stores the current s_lastUpdateTime, which runScheduledUpdate later
				// checks to see whether any update has run in the meantime.
				s_scheduled = new DelayedWidgetTask(this, s_lastUpdateTime, widgetId, handlerBounds);
            	// The wait is twice the value returned by runTask with argument 4.
            	new Timer().schedule(s_scheduled, 2 * delay);
            	s_state = s_STATE_SCHEDULED;

            	// When the widget is not showable, makeAction runs with true right away, while the
            	// delayed task is still scheduled.
            	if (!WidgetBitmapHolder.isShowable(m_kernel, widgetId)) {
					AWidgetProvider.makeAction(m_kernel, widgetId, handlerBounds, true);
            	}
            	return true;
            }
		}
		
    	return false;
    }
	
	/**
	 * Runs on the Timer thread. It skips the update if s_lastUpdateTime has moved on since
	 * scheduling, which happens when a second request already updated immediately.
	 */
	final void runScheduledUpdate(long scheduledTime, int widgetId, Rect handlerBounds) {
		synchronized (WidgetUpdateScheduler.class) {
		    if (s_lastUpdateTime == scheduledTime) {
		    	s_lastUpdateTime = SystemClock.uptimeMillis();
		    	s_state = s_STATE_IDLE;
		    	s_scheduled = null;
		    	
		    	// Even a task that is still current updates only when the widget is showable, but
		    	// the state is reset to idle either way.
		    	if (WidgetBitmapHolder.isShowable(m_kernel, widgetId)) {
		    		AWidgetProvider.makeAction(m_kernel, widgetId, handlerBounds, true);
		    	}
		    }
		}
	}
}
