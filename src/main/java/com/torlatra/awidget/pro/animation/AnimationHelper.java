/*
 * Static helpers shared by the animations: they map the speed setting to a duration, turn a start
 * time into clamped progress and build the renderer for a given mode.
 */
package com.torlatra.awidget.pro.animation;

import android.graphics.Rect;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.draw.PointLayout;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemRenderer;
import com.torlatra.awidget.pro.utils.ValueUtils;

public final class AnimationHelper {

	public static long durationFor(int mode) {

		long result = 0;
		// Speed 0 gives 0 ms, speed 1 gives 300 ms, and any other value gives 450 ms.
		switch (mode) {

			case 0:
				result = 0;
				break;
			case 1:
				result = 300;
				break;
			default:
				result = 450;
				break;
		}

		return result;
	}

	public static double progressOf(long startTime, long duration) {

		// A zero duration reports complete at once, so disabled animations finish immediately.
		double progress = 1.0;
		if (0 != duration) {

			// The elapsed fraction is capped at 1 but not floored; 150 ms into 300 gives 0.5.
			progress = (long)(System.currentTimeMillis() - startTime) / (double)duration;
			if (progress > 1.0) {
				progress = 1.0;
			}
		}

		return progress;
	}

	public static boolean isZero(double progress) {
		return ValueUtils.approxEquals(progress, 0.0);
	}

	public static boolean isComplete(double progress) {
		return progress >= 1.0;
	}

	public static ItemRenderer createAnimation(int animationMode, AnimationParams parameters, ShortcutsPainter data,
			Rect rcWidget, Rect rcHolder, Rect rcCell, int index, Kernel kernel, int cols, boolean enumByCols, boolean changeDir) {

		// Layout spacing is 1.09 times the link width on both axes.
		PointLayout layout = new PointLayout(rcWidget, rcHolder, (int)(kernel.getLinkWidth() * 1.09), (int)(kernel.getLinkWidth() * 1.09),
				index, parameters.getAnimationKind(), parameters.getLocalShortcutsScale(), cols, enumByCols, changeDir);

		AbstractAnimation result;

		// Mode 1 builds a drawable animation, mode 2 a pie animation, and any other mode a scale
		// animation.
		switch (animationMode) {
			case 1:
				result = new DrawableAnimation(kernel, parameters, data, layout, rcCell, index);
				break;
			case 2:
				result = new PieAnimation(kernel, parameters, data, layout, rcCell, index);
				break;
			default:
				result = new ScaleAnimation(parameters, data, layout, rcCell, index);
		}

		return result;
	}

	public static boolean isSingleMode(int animationMode) {
		return animationMode == 1;
	}
}
