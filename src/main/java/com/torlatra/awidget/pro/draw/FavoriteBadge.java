/*
 * Draws a star icon that fills the given bounds, with a text label bitmap to its right, 5 pixels
 * away and vertically centred on the star. The label bitmap is held through a SoftReference and
 * rebuilt in draw once it has been collected. The hit rectangle is computed once in the
 * constructor to match where draw puts the label.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.utils.BitmapUtils;

import java.lang.ref.SoftReference;

public class FavoriteBadge {

    /**
     * Shared by every badge and configured once in the static block.
     */
    private static final Paint paint = new Paint();

    static {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private final static int colors[] = { 0xFF0000FF, 0xFFCCCCCC };

    private Kernel kernel;

    private String text;

    private Rect bounds;
    private Rect hitRect;

    /**
     * The star fills bounds. The hit area covers the star and the label drawn to its right, and
     * stays unset while text is null.
     */
    public FavoriteBadge(Kernel kernel, String text, Rect bounds) {
        this.kernel = kernel;
        this.text = text;
        this.bounds = bounds;
        BitmapDrawable label = createIcon(text);
        this.cachedIcon = new SoftReference<BitmapDrawable>(label);
        if (label != null) {
            // the label's place as draw computes it
            int labelTop = bounds.top + bounds.height() / 2 - label.getIntrinsicHeight() / 2;
            this.hitRect = new Rect(bounds);
            // Take bounds 0,0,48,48 and a label of 100 by 20. labelTop is then 14, and the hit
            // rect grows to 0,0,153,48.
            this.hitRect.union(bounds.right + 5, labelTop, bounds.right + 5 + label.getIntrinsicWidth(), labelTop + label.getIntrinsicHeight());
        }
    }

    public void draw(Canvas canvas) {
        if (text == null) {
            return;
        }

        Drawable starIcon = kernel.getResources().getDrawable(R.drawable.a3_rating_favorite);
        // The star is fetched on every draw and mutated before its bounds change, so the shared
        // resource state is left as it was.
        starIcon.mutate().setBounds(bounds);
        starIcon.mutate().draw(canvas);

        SoftReference<BitmapDrawable> currentRef = cachedIcon;
        BitmapDrawable currentIcon = cachedIcon.get();
        // The soft reference may have been cleared under memory pressure, so the label is rebuilt
        // from text.
        if (currentIcon == null) {
            currentIcon = createIcon(text);
            currentRef = new SoftReference<BitmapDrawable>(currentIcon);
            cachedIcon = currentRef;
        }

        int iconPosX = bounds.left + bounds.width() + 5;
        int iconPosY = bounds.top + bounds.height() / 2 - currentIcon.getIntrinsicHeight() / 2;

        Rect iconBounds = new Rect(
                iconPosX, iconPosY,
                iconPosX + currentIcon.getIntrinsicWidth(),
                iconPosY + currentIcon.getIntrinsicHeight());
        currentIcon.setBounds(iconBounds);

        currentIcon.draw(canvas);
    }

    private SoftReference<BitmapDrawable> cachedIcon;

    private BitmapDrawable createIcon(String text) {
        return text != null ? BitmapUtils.createTextBitmapWithColors(
                kernel, paint, text, 8, colors) : null;
    }

    /**
     * Always false when text was null, since hitRect was never set.
     */
    public boolean contains(int x, int y) {
        return hitRect != null && hitRect.contains(x, y);
    }
}
