/*
 * Draws, masks, scales, crops and centers bitmaps and drawables, nearly always by painting onto a
 * fresh ARGB_8888 bitmap through a Canvas and returning that bitmap. The static paints and
 * checkerColors are shared by all calls. The static tempRect is a single Rect that
 * drawableToBitmap overwrites on every call. Text bitmaps take the screen dpi and resources from
 * Kernel, while the resource helpers work straight from Resources.
 */
package com.torlatra.awidget.pro.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.torlatra.awidget.pro.Kernel;

public final class BitmapUtils {

	private static Paint plainPaint = new Paint();
	private static Paint maskPaint = new Paint();
	private static final int[] checkerColors;
	
	static {
		// SRC_IN keeps the mask's pixels only where the destination already has alpha, weighted by
		// that alpha, so the content's shape cuts out the mask.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		tempRect = new Rect();
		
		// Index 0 is used as the shadow color and index 1 as the text color in
		// createTextBitmapWithColors.
		checkerColors = new int[2];
		checkerColors[0] = 0xFF444444;
		checkerColors[1] = 0xFFCCCCCC;
	}
	
	/**
	 * The static block above assigns this field, and since this declaration has no initializer it
	 * does not reset that value.
	 */
	private static Rect tempRect;
	
	/**
	 * 
	 * @param mask - image drawn over the content; scaled to the content's size if needed.
	 * @param content - base image whose alpha limits where the mask is drawn.
	 * @return - new bitmap of the content's size, or null if it could not be created
	 */
	public static Bitmap applyMask(Bitmap mask, Bitmap content) {
		int w = content.getWidth();
		int h = content.getHeight();
		
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		if (output != null)	{
			Canvas g = new Canvas(output);
			g.drawBitmap(content, 0, 0, plainPaint);
			
			// The mask is rescaled only when its size differs; for example, 100x80 content with a
			// 50x50 mask draws a 100x80 scaled copy.
			Bitmap scaledMask = (w != mask.getWidth() || h != mask.getHeight()) ? Bitmap.createScaledBitmap(mask, w, h, true) : mask;
			
			g.drawBitmap(scaledMask, 0, 0, maskPaint);
		}
		
		return output;
	}
	
	public static Bitmap drawableResToBitmap(Resources res, int drawableResId) {
		return drawableToBitmap(res, res.getDrawable(drawableResId));
	}
	
	public static Bitmap drawableToBitmap(Resources res, Drawable drawable) {
		// The drawable must report a positive intrinsic size, because the output bitmap is created
		// at exactly that size.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		if (result != null) {
			Canvas g = new Canvas(result);
			
			tempRect.left = 0;
			tempRect.top = 0;
			tempRect.right = w;
			tempRect.bottom = h;
			
			drawable.mutate().setBounds(tempRect);
			drawable.draw(g);
		}
		
		return result;
	}
	
	public static BitmapDrawable createTextBitmap(final Kernel kernel, Paint p, String label, int textSizeDpi) {
		return createTextBitmapWithColors(kernel, p, label, textSizeDpi, checkerColors);
	}

	public static BitmapDrawable createTextBitmapWithColors(final Kernel kernel, Paint p, String label, int textSizeDpi, int[] colors) {
		// This converts points to pixels at the screen dpi; for example, 240 dpi and size 10 give
		// 240 / 72 * 10 = 33 px. The paint is then set to that value.
		int textSize = (int) (kernel.getScreenDpi() / 72.0 * textSizeDpi);
		p.setTextSize(textSize);
		
		// The measured text width is multiplied by the display density and padded by 4 px; for
		// example, density 1.5 and a 60 px measure give 94 px.
		int width = (int)(kernel.getResources().getDisplayMetrics().density * p.measureText(label)) + 4;
		// This leaves 10 px above and below the text; with textSize 33, the bitmap is 53 px high
		// and the baseline sits at 43.
		int height = textSize + 20;
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		// first pass draws the shadow shifted by one pixel, second pass the text itself
		for (int i = 0; i < 2; i++) {
			// colors must hold at least two entries, since both passes index into it.
			p.setColor(colors[i]);
			int o = (i == 0) ? 1 : 0;
			canvas.drawText(label, o, o + textSize + 10, p);
		}
		
		return new BitmapDrawable(kernel.getResources(), b);
	}
	
	public static Bitmap resizeBitmap(final Kernel kernel, Bitmap src, int width, int height) {
		// The bitmap is wrapped in a BitmapDrawable and stretched to the requested size, so the
		// aspect ratio is not preserved.
		return drawableToBitmapSize(new BitmapDrawable(kernel.getResources(), src), width, height);
	}
	
	public static Bitmap drawableToBitmapSize(Drawable drawable, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		
		return result;
	}
	
	public static void drawCentered(Drawable drawable, Bitmap target, Integer targetIconSize) {
		// With no explicit size, the intrinsic width is used for both dimensions, so the drawn
		// area is always square.
		int s = targetIconSize == null ? drawable.getIntrinsicWidth() : targetIconSize;
		
		Canvas g = new Canvas(target);
		
		// The drawable is centered in the target; for a 100x100 target and s = 48, the bounds are
		// (26, 26, 74, 74).
		drawable.mutate().setBounds((target.getWidth() - s)/2, (target.getHeight() - s)/2, (target.getWidth() + s)/2, (target.getHeight() + s)/2);
		drawable.draw(g);
	}
	
	public static NinePatchDrawable loadNinePatch(Resources res, int drawableId) {
		Bitmap bmp = decodeScaled(res, drawableId);
		
		if (bmp != null) {
			NinePatch patch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
			return new NinePatchDrawable(res, patch);
		}
		
		return null;
	}
	
	public static Bitmap decodeScaled(Resources res, int resId) {
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 // With equal source and target densities, no density scaling is applied, so the bitmap
		 // keeps the resource's stored pixel size and stays consistent with its nine-patch chunk.
		 options.inDensity = options.inTargetDensity = res.getDisplayMetrics().densityDpi;
         return BitmapFactory.decodeResource(res, resId, options); 
	}
	
	public static void setCenteredRect(Rect rect, double scaleFactor, int scrCenterX, int scrCenterY, Bitmap src) {
		setCenteredRectSize(rect, scaleFactor, scrCenterX, scrCenterY, src.getWidth(), src.getHeight());
	}
	
	public static void setCenteredRectSize(Rect rect, double scaleFactor, int scrCenterX, int scrCenterY, int w, int h) {			
		// These are half extents; for w = 200 and a scale of 1.5, the half width is 150, so the
		// rect spans centerX - 150 to centerX + 150.
		int width = (int)(w * scaleFactor / 2.0);
		int height = (int)(h * scaleFactor / 2.0);

		int left = scrCenterX - width;
		int top = scrCenterY - height;
		int right = scrCenterX + width;
		int bottom = scrCenterY + height;	

		setRectBounds(rect, left, top, right, bottom);
	}
	
	public static void setRectBounds(Rect rect, int left, int top, int right, int bottom) {
		rect.left = left;
		rect.right = right;
		rect.top = top;
		rect.bottom = bottom;
	}
	
	public static Bitmap cropBitmap(Bitmap source, Rect srcRect) {
		int srcWidth = srcRect.width();
		int srcHeight= srcRect.height();

		Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The source region is copied unscaled to the origin; srcRect (10, 20, 60, 50) yields a
		// 50x30 bitmap.
		canvas.drawBitmap(source, new Rect(srcRect.left, srcRect.top, srcRect.left + srcWidth, srcRect.top + srcHeight), new Rect(0, 0, srcWidth, srcHeight), null);

		return result;
	}
	
	public static Bitmap drawRightEdge(Bitmap base, Bitmap column) {		
		int baseWidth = base.getWidth();
		// The column is drawn into a square at the top right whose side is 3/5 of the base width;
		// a base 100 px wide gets the column in (40, 0, 100, 60).
		int colDstPartWidth = (int)(baseWidth * 3.0 / 5.0);
		
		Bitmap result = Bitmap.createBitmap(baseWidth, base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(base, 0, 0, null);
		canvas.drawBitmap(column, new Rect(0, 0, column.getWidth(), column.getHeight()), new Rect(baseWidth - colDstPartWidth, 0, baseWidth, colDstPartWidth), null);
	
		return result;
	}
}
