/*
 * Moves and grows items outward from the cell centre along their layout offsets. Position and icon
 * size both follow a staggered curve, so each item starts after a delay set by its index. It holds
 * no bitmaps, so release has nothing to free.
 */
package com.torlatra.awidget.pro.animation;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.draw.PointLayout;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.shake.ShakeEffect;

public class ScaleAnimation extends AbstractAnimation {

	public ScaleAnimation(AnimationParams parameters, ShortcutsPainter data,
			PointLayout layout, Rect rcCell, int index) {

		super(parameters, data, layout, rcCell, index);
	}

	@Override
	public void release() {
		// do nothing.
	}

	@Override
	public void draw(Canvas canvas, double alphaDestination, boolean selected, int groupIndex, double renderMode,
			ShortcutItem hitResult, ShakeEffect shakeMode) {

		// calculate size factor and alpha
		double scale;
		{
			scale = getScale(alphaDestination, selected, groupIndex);
		}

		// calculate new position
		Point dest = layout.getPoint(groupIndex);

		if (null != dest) {

			if (null != shakeMode) {
				dest = shakeMode.displace(groupIndex, new Point(dest.x, dest.y));
			}

			// Offsets are scaled, so at scale 0 every item sits on the cell centre.
			int x = centerX + (int)(scale * dest.x);
			int y = centerY + (int)(scale * dest.y);

			target.draw(canvas,
					groupIndex,
					x, y,
					scale,
					(float)((0.6f * scale + 0.4f) * (size / 100.0)),
					renderMode,
					false,
					hitResult);
		}
	}

	/**
	 * Caps how many columns' worth of time each item's own growth spans.
	 */
	private static int steps = 5;

	// Each item starts after a delay depending on its position and then grows over its own time slice.
	private static double computeCurve(double progress, int dir, int cols, long duration, boolean negative) {

		double width = duration * progress;
		double prev, x;

		if (!negative) {
			dir = cols - dir;
		}

		int progressiveCols = (steps < cols) ? steps : cols;
		// Example with duration 450, cols 10, dir 2 and negative true: progressiveCols is 5, wait
		// is 2*450*5/100 = 45 and x is 225. Progress 0.5 gives width 225, so the curve returns
		// (225-45)/225 = 0.8. With cols of 5 or fewer, wait is 0 and the curve is linear.
		double wait = (dir * duration * (cols - progressiveCols)) / (double)(cols * cols);
		x = (duration * progressiveCols) / (double)cols;
		prev = wait;

		if (negative) {

			if (width < prev) { return 0; }
			if (width > (prev + x)) { return 1.0; }

			return (width - prev) / x;

		} else {

			if (width < prev) { return 1.0; }
			if (width > (prev + x)) { return 0; }

			return 1.0 - (width - prev) / x;
		}
	}

	@Override
	public double getScale(double alphaDestination, boolean selected, int groupIndex) {

		double scale;
		{
			// With no duration, items show at full scale at once.
			if (0 == duration) {
				scale = 1.0;
			} else {
				// groupIndex is passed as the item's position and index as the column count.
				scale  = computeCurve(alphaDestination, groupIndex, index, duration, selected);
			}
		}

		return scale;
	}
}
