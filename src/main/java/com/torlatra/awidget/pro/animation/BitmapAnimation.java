/*
 * Base for animations that render each group once into an offscreen square bitmap and then compose
 * that cached drawable in a subclass. draw computes the scale, looks up the layout point, applies
 * any shake displacement and hands off to drawItem. After release the cache is emptied, the
 * painter is invalidated and draw does nothing.
 */
package com.torlatra.awidget.pro.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.draw.PointLayout;
import com.torlatra.awidget.pro.draw.ShortcutsPainter;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.shake.ShakeEffect;

public abstract class BitmapAnimation extends AbstractAnimation {

	protected final Kernel kernel;

	/**
	 * Cached drawables, keyed by group index.
	 */
	private final SparseArray<BitmapDrawable> bitmapCache;

	public boolean released = false;

	public BitmapAnimation(Kernel kernel, AnimationParams parameters, ShortcutsPainter data,
			PointLayout layout, Rect rcCell, int index) {

		super(parameters, data, layout, rcCell, index);

		this.bitmapCache = new SparseArray<BitmapDrawable>();
		this.kernel = kernel;
	}

	protected BitmapDrawable getBitmap(int groupIndex, double renderMode, double scale,
			int maxSize, ShortcutItem lastItem, ShakeEffect shakeItem) {

		boolean released = this.released;

		BitmapDrawable bitmap = bitmapCache.get(groupIndex);

		// A cached bitmap is reused only while isCellSelected returns true. lastItem must be
		// non-null, because its isActive is read here.
		if (null == bitmap || !target.isCellSelected(groupIndex, lastItem.isActive())) {
			Bitmap b = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// The group is drawn centred in the square at full alpha, with the requested icon
			// scale.
			target.draw(c, groupIndex,
					maxSize / 2, maxSize / 2,
					1.0,
					scale,
					renderMode,
					false,
					lastItem);
			bitmap = new BitmapDrawable(kernel.getResources(), b);
			bitmapCache.put(groupIndex, bitmap);
		}

		return bitmap;
	}

	abstract void drawItem(Canvas canvas, int groupIndex, double renderMode, double animationScale,
			Point dest, ShortcutItem lastItem, ShakeEffect shakeItem);

	@Override
	public void draw(Canvas canvas, double alphaDestination, boolean selected, int groupIndex, double renderMode,
			ShortcutItem hitResult, ShakeEffect shakeMode) {

		if (!this.released) {
			// calculate size factor and alpha
			double animationScale;
			{
				animationScale = getScale(alphaDestination, selected, groupIndex);
			}

			// calculate new position
			Point dest = layout.getPoint(groupIndex);

			// Groups without a layout point are skipped.
			if (null != dest) {

				if (null != shakeMode) {
					// Displaces a copy, so the layout's own point is not changed.
					dest = shakeMode.displace(groupIndex, new Point(dest.x, dest.y));
				}

				drawItem(canvas, groupIndex, renderMode, animationScale,
						dest, hitResult, shakeMode);
			}
		}
	}

	@Override
	public double getScale(double alphaDestination, boolean selected, int groupIndex) {

		double scale;
		// Selected (opening) items run from 0 to 1 as alphaDestination rises; others from 1 to 0.
		scale = selected ? alphaDestination : 1.0 - alphaDestination;

		return scale;
	}

	@Override
	public void release() {
		this.bitmapCache.clear();
		this.target.invalidate();
		this.released = true;
	}
}
