/*
 * Base class for animated shortcut items: it keeps the cell centre, the layout and the timing
 * state shared by every subclass. Drawing is left to the subclasses. toggle and getState lock the
 * same object, so a timer thread never sees a start time and direction that don't match. progress
 * runs from the last start time over the duration chosen by the speed setting.
 */
package com.torlatra.awidget.pro.animation;

import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.draw.PointLayout;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemRenderer;

public abstract class AbstractAnimation implements ItemRenderer {

	protected final PointLayout layout;
	private volatile boolean toggled;
	protected final int centerX;
	protected final int centerY;
	protected final int index;
	protected final long duration;
	protected final int size;
	/**
	 * Zero makes the first progress reading clamp to 1, so the first toggle starts from the
	 * beginning.
	 */
	private volatile long startTime;

	protected final ShortcutsPainter target;

	public AbstractAnimation(AnimationParams parameters, ShortcutsPainter data,
			PointLayout layout, Rect rcCell, int index) {

		this.target = data;
		this.startTime = 0;
		this.duration = AnimationHelper.durationFor(parameters.getAnimationSpeed());
		this.toggled = false;
		this.index = index;
		this.layout = layout;
		this.centerX = rcCell.left + rcCell.width() / 2;
		this.centerY = rcCell.top + rcCell.height() / 2;
		this.size = parameters.getLocalShortcutsScale();
	}

	@Override
	public void toggle() {

		synchronized (this) {
			double progress = AnimationHelper.progressOf(startTime, duration);
			Kernel.logVerbose("startOrToggleAnimation.1: " + progress + " " + toggled);

			if (AnimationHelper.isComplete(progress) || AnimationHelper.isZero(progress)) {

				startTime = System.currentTimeMillis();
			} else {

				// Reversing mid-run backdates the start so that the new progress is 1 minus the
				// old one. With duration 300 and progress 0.25, the start becomes now - 225, so
				// progress reads 0.75.
				long beginTime = (long)(System.currentTimeMillis() - ((1.0 - progress) * duration));
				startTime = beginTime;
			}

			toggled = !toggled;
			Kernel.logVerbose("startOrToggleAnimation.2: " + AnimationHelper.progressOf(startTime, duration) + " " + toggled);
		}
	}

	@Override
	public AnimationState getState() {

		synchronized (this) {
			return new AnimationState(AnimationHelper.progressOf(startTime, duration), toggled);
		}
	}

	@Override
	public Point getPoint(int direction, Point outPoint) {

		// Returns null when the layout has no point for the direction; otherwise outPoint is
		// filled with the offset moved to the cell centre.
		Point p = layout.getPoint(direction);
		if (null == p) {

			outPoint = null;
		} else {

			outPoint.x = p.x + centerX;
			outPoint.y = p.y + centerY;
		}

		return outPoint;
	}
}
