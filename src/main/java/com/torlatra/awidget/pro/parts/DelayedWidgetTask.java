/*
 * A one-shot timer task that carries a widget update request back to its WidgetUpdateScheduler.
 * scheduledTime is the scheduler's last-update stamp at the moment of scheduling, and the
 * scheduler compares it to discard stale runs. markCancelled sets a flag so that a later run does
 * nothing.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Rect;

import java.util.TimerTask;

public final class DelayedWidgetTask extends TimerTask {
		
		final WidgetUpdateScheduler owner;
		public final long scheduledTime;
	
		private final int appWidgetId;
		private final Rect bounds;
		private boolean cancelled = false;
		
		public DelayedWidgetTask(WidgetUpdateScheduler owner, long scheduledTime, int appWidgetId, Rect bounds) {
			super();
			this.owner = owner;
			this.appWidgetId = appWidgetId;
			this.bounds = bounds;
			this.scheduledTime = scheduledTime;
		}
		
		public final void markCancelled() {
			cancelled = true;
		}
		
		@Override
		public void run() {
			// A task marked cancelled after it was handed to the Timer still fires, but skips the
			// update.
			if (!cancelled) {
				owner.runScheduledUpdate(scheduledTime, appWidgetId, bounds);
			}
		}
		
	}
