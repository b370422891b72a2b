/*
 * Shows each group's cached bitmap squeezed horizontally and faded by the animation scale, then
 * draws the group overlay into the same rectangle.
 */
package com.torlatra.awidget.pro.animation;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.draw.PointLayout;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.shake.ShakeEffect;

public class DrawableAnimation extends BitmapAnimation {

	public DrawableAnimation(Kernel kernel, AnimationParams parameters, ShortcutsPainter data,
			PointLayout layout, Rect rcCell, int index) {

		super(kernel, parameters, data, layout, rcCell, index);
	}

	@Override
	protected void drawItem(Canvas canvas, int groupIndex, double renderMode,	double animationScale,
			Point dest, ShortcutItem hitResult, ShakeEffect shakeMode) {

		// size is a percentage. With a link width of 100 and a size of 80, maxSize = (int)(125 *
		// 0.8) = 100.
		double scale = size / (double)100;

		int maxSize = (int)((int)(kernel.getLinkWidth() * 1.25) * scale);
		final Drawable drawable = getBitmap(groupIndex, 0.0, scale, maxSize, hitResult, shakeMode).mutate();

		// Only the width follows the scale; the height stays maxSize. At scale 0.5 with maxSize
		// 100, the rectangle is 50 by 100, centred on the point, with alpha 127.
		int realSize = (int)(maxSize * animationScale);

		Rect rect = new Rect(centerX + dest.x - realSize / 2,
				centerY + dest.y - maxSize / 2,
				0,
				0);
		rect.right = rect.left + realSize;
		rect.bottom = rect.top + maxSize;

		int alpha = (int)(255 * animationScale);
		drawable.setAlpha(alpha);
		drawable.setBounds(rect);
		drawable.draw(canvas);

		target.drawGroup(canvas, groupIndex, rect, renderMode, true);
	}

	@Override
	public double getScale(double alphaDestination, boolean selected, int groupIndex) {

		double scale;
		scale = selected ? alphaDestination : 1.0 - alphaDestination;

		return scale;
	}
}
