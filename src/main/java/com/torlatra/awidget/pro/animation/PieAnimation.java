/*
 * Reveals each group's cached bitmap through two pie wedges. Every frame it clears a reusable
 * buffer, draws the bitmap and group overlay into it, erases the hidden sectors with a DST_OUT
 * paint, and blits the buffer to the item's position. The buffer is sized once in the constructor,
 * using the same formula drawItem uses for maxSize.
 */
package com.torlatra.awidget.pro.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.draw.PointLayout;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.shake.ShakeEffect;
import com.torlatra.awidget.pro.utils.BitmapUtils;

public class PieAnimation extends BitmapAnimation {

	private final Rect srcRect;
	private final Bitmap buffer;
	private final Canvas bufferCanvas;
	private final Paint paint;
	private final RectF arcRect;
	private final Rect dstRect;

	public PieAnimation(Kernel kernel, AnimationParams parameters, ShortcutsPainter data,
			PointLayout layout, Rect rcCell, int index) {

		super(kernel, parameters, data, layout, rcCell, index);

		// Must match maxSize in drawItem, because srcRect and the buffer are sized from it.
		int maxSize = (int)((int)(kernel.getLinkWidth() * 1.25) * size / 100.0);

		this.buffer = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888);
		this.srcRect = new Rect(0, 0, maxSize, maxSize);

		double iconSize = maxSize / 2.0;
		// The arc bounds reach 30% of half the size past each edge, so the wedges also cover the
		// buffer's corners. With maxSize 100, iconSize is 50, arcBound is 15, and the rect runs
		// from -15 to 115.
		int arcBound = (int)(iconSize * 0.30);
		arcRect = new RectF(-arcBound, -arcBound, maxSize + arcBound, maxSize + arcBound);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		// DST_OUT removes buffer pixels wherever the arcs are painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		dstRect = new Rect();

		bufferCanvas = new Canvas(this.buffer);
	}

	@Override
	protected void drawItem(Canvas canvas, int groupIndex, double renderMode,	double animationScale,
			Point dest, ShortcutItem hitResult, ShakeEffect shakeMode) {

		double scale = size / (double)100;

		int maxSize = (int)((int)(kernel.getLinkWidth() * 1.25) * scale);
		Drawable b = getBitmap(groupIndex, 0.0, scale, maxSize, hitResult, shakeMode);

		int posX = centerX + dest.x - maxSize / 2;
		int posY = centerY + dest.y - maxSize / 2;

		// The buffer is shared across groups and frames, so it must be cleared first.
		buffer.eraseColor(Color.TRANSPARENT);
		b.setBounds(srcRect);
		b.draw(bufferCanvas);

		int alpha = (int)(255 * animationScale);
		b.setAlpha(alpha);
		target.drawGroup(bufferCanvas, groupIndex, srcRect, renderMode, true);

		// Scale 1 erases nothing. Scale 0.5 erases a 90° wedge from each start angle. Scale 0
		// sweeps 180° from both 90° and 270°, which erases the whole circle.
		int openAngle = (int)(180 * (1.0 - animationScale));

		// Erase the hidden sectors.
		{
			bufferCanvas.drawArc(arcRect,  90, -openAngle, true, paint);
			bufferCanvas.drawArc(arcRect, 270, -openAngle, true, paint);
		}

		// Draw onto canvas.
		{
			BitmapUtils.setRectBounds(dstRect, posX, posY, posX + maxSize, posY + maxSize);
			canvas.drawBitmap(buffer, srcRect, dstRect, null);
		}
	}
}
