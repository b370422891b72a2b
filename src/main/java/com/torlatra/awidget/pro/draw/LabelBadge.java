/*
 * Renders a shortcut label once into a bitmap no taller than two lines and exactly icon-size wide,
 * then draws that bitmap near an icon whenever asked. The constructor wraps the text with
 * TextLayout.wrapToWidth, measures each line into bounds, sizes the bitmap from those bounds, and
 * draws every line with a shadow (text style 1) or an outline (any other style). drawLabel later
 * places the bitmap relative to the icon, optionally over a half-transparent ninepatch. The width
 * and height fields only size that backdrop, and a null drawable, left when the measured text
 * height is zero, makes drawLabel draw nothing.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.settings.TextStyles;

/**
 * Pre-rendered icon label: text rasterized to a bitmap and wrapped in a
 * {@link BitmapDrawable}.
 *
 * <p>Text is rendered once into a single bitmap. The static
 * {@link #drawLabel} helper draws it at the correct vertical offset for
 * single- vs two-line wrapping, optionally laid over a ninepatch backdrop.
 */
public class LabelBadge {
    /**
     * Null when the measured text height is zero, for example when both wrapped lines are empty.
     */
    public final BitmapDrawable drawable;
    /**
     * Widest line in pixels plus one, with each line capped at the icon size; drawLabel uses it
     * for the backdrop width.
     */
    public final int width;
    /**
     * Height of the first line's bounds only, even when there are two lines; drawLabel uses a
     * third of it as backdrop padding.
     */
    public final int height;

    /**
     * Number of non-empty entries among the first two wrapped lines, from 0 to 2; a value of 1
     * selects the single-line placement in drawLabel.
     */
    public final int lineCount;

    public LabelBadge(Kernel kernel, AnimationParams appearance, int label_width, int iconSize, String text, boolean ninepatchLabel, int color_) {
        String[] lines = TextLayout.wrapToWidth(text, label_width);

        int style = appearance.getTextStyle();

        float maxWidth = 0;
        // 12 dp converted to pixels and truncated: a density of 2.0 gives 24.
        int textSize = (int) (12 * kernel.getResources().getDisplayMetrics().density);

        Paint textPaint = TextStyles.createTextPaint(style, textSize, color_);

        // Passed to the shadow or outline drawing as its skin flag; it is true when a ninepatch
        // label was asked for or the current skin is not a substrate skin.
        boolean ninepatchSkin = ninepatchLabel || !SkinBitmapCache.isSubstrateSkin(appearance.getSubstratesSkinName());

        lineCount = countLines(lines);
        Rect[] bounds = new Rect[lineCount];

        Bitmap bitmap = null;
        if (style == 1) {
            bitmap = createLineBitmap(lines, textPaint, bounds, iconSize);
            if (bitmap != null) {
                final Canvas canvas = new Canvas(bitmap);

                for (int i = 0; i < lineCount; i++) {
                    // Lines under 11 characters are centred at iconSize / 2; longer lines are
                    // left-aligned and start at x 0.
                    boolean wrappedAsLine = alignText(lines[i], textPaint);
                    TextStyles.drawShadowedText(canvas, lines[i], wrappedAsLine ? (int) (iconSize / 2.) : 0,
                            lineOffset(bounds, i), ninepatchSkin, textPaint);
                    maxWidth = measureLineWidth(wrappedAsLine, iconSize, lines[i], textPaint, maxWidth);
                }
            }
        } else {
            // In this branch the bounds, and so the bitmap size, come from the stroke paint, while
            // the text paint still sets alignment and width.
            Paint strokePaint = TextStyles.getOutlinePaint(ninepatchSkin, textSize);

            bitmap = createLineBitmap(lines, strokePaint, bounds, iconSize);
            if (bitmap != null) {
                final Canvas canvas = new Canvas(bitmap);

                for (int i = 0; i < lineCount; i++) {
                    boolean wrappedAsLine = alignText(lines[i], textPaint);
                    TextStyles.drawTextOutline(canvas, lines[i], wrappedAsLine ? (int) (iconSize / 2.) : 0,
                            lineOffset(bounds, i), textPaint, strokePaint);
                    maxWidth = measureLineWidth(wrappedAsLine, iconSize, lines[i], textPaint, maxWidth);
                }
            }
        }

        drawable = bitmap == null ? null : new BitmapDrawable(kernel.getResources(), bitmap);
        width = ((int) maxWidth) + 1;
        height = bounds.length == 0 ? 0 : bounds[0].height();
    }

    // Baseline of line i inside the label bitmap
    private int lineOffset(Rect[] bounds, int i) {
        return i == 0 ? -bounds[0].top : bounds[0].height() - bounds[1].top;
    }

    /**
     * left is the label's horizontal centre and top the icon's top; every offset below top is in
     * unzoomed pixels and is multiplied by zoom.
     */
    public static void drawLabel(Canvas canvas, int left, int top, double zoom, int icon_size,
                                 LabelBadge label, NinePatchDrawable ninepatchFrame) {
        final BitmapDrawable drawable = label.drawable;

        if (drawable != null) {
            // A single line is centred at three eighths of the icon height: icon_size 96 and a
            // 30-pixel bitmap give 48 * 0.75 - 15 = 21. Two lines end at the icon's middle: a
            // 60-pixel bitmap gives 48 - 60 = -12.
            int verticalOffset = label.lineCount == 1 ?
                    (int) ((icon_size / 2) * 0.75 - drawable.getIntrinsicHeight() / 2) :
                    (icon_size / 2) - drawable.getIntrinsicHeight();

            if (ninepatchFrame != null) {
                // Backdrop padding added above and below the text, equal to a third of the first
                // line's height.
                final int b = label.height / 3;

                ninepatchFrame.setBounds((int) (left - (label.width * zoom) / 2.0),
                        (int) (top + (verticalOffset - b) * zoom),
                        (int) (left + (label.width * zoom) / 2.0),
                        (int) (top + (drawable.getIntrinsicHeight() + verticalOffset + b) * zoom)
                );

                // Sets half opacity on the frame before each draw.
                ninepatchFrame.setAlpha(127);
                ninepatchFrame.draw(canvas);
            }

            // Half the zoomed bitmap width, which keeps the label centred on left.
            int w2 = (int) ((drawable.getIntrinsicWidth() * zoom) / 2);
            drawable.setBounds(left - w2,
                    (int) (top + verticalOffset * zoom),
                    left + w2,
                    (int) (top + (verticalOffset + drawable.getIntrinsicHeight()) * zoom));
            drawable.draw(canvas);
        }
    }

    private int countLines(String[] lines) {
        switch (lines.length) {
            case 0:
                return 0;
            case 1:
                // An empty single line counts as no line.
                return lines[0].length() == 0 ? 0 : 1;
            default:
                // Only the first two entries are counted, each one only when it is non-empty.
                return (lines[0].length() == 0 ? 0 : 1) + (lines[1].length() == 0 ? 0 : 1);
        }
    }

    private boolean alignText(String text, Paint mLabel) {
        // A line of fewer than 11 characters counts as fitting and is centred.
        boolean aligned = text.length() < 11;

        mLabel.setTextAlign(aligned ? Paint.Align.CENTER : Paint.Align.LEFT);
        return aligned;
    }

    private Bitmap createLineBitmap(String[] lines, Paint textPaint, Rect[] bounds, int iconSize) {
        for (int i = 0; i < bounds.length; i++) {
            if (lines[i].length() == 0) {
                bounds[i] = new Rect();
            } else {
                bounds[i] = TextStyles.measureTextBounds(lines[i], textPaint);
            }
        }

        // Only the first two bounds add to the height, matching lineCount's limit of two.
        final int height = bounds.length == 0 ? 0 :
                (bounds.length == 1 ? bounds[0].height() : bounds[0].height() + bounds[1].height());

        // The width is always the icon size; a total height of zero returns null instead of
        // creating an empty bitmap.
        return height == 0 ? null : Bitmap.createBitmap(iconSize, height, Bitmap.Config.ARGB_8888);
    }

    private float measureLineWidth(boolean aligned, int iconSize, String line, Paint textPaint, float currentMax) {
        // Centred lines are measured with an 'A' added on each side as a margin, while
        // left-aligned lines count as the full icon width. In both cases the width is capped at
        // iconSize, and the larger of it and the running maximum is returned.
        float width = aligned ? textPaint.measureText("A" + line + "A") : iconSize;
        width = width > iconSize ? iconSize : width;
        return currentMax < width ? width : currentMax;
    }
}
