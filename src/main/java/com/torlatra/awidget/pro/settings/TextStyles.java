/*
 * Text style support for label drawing. Ids 1 and 2 are paired by index with the shadow and
 * outlined titles and feed the text style spinner. createTextPaint configures one of two static
 * paints, and drawing then uses either drawShadowedText or drawOutlinedText, which strokes the
 * glyph path with a third static outline paint before filling it. Because the paints are shared
 * statics, each configuring call overwrites the previous settings for everyone holding that paint.
 */
package com.torlatra.awidget.pro.settings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.utils.ArrayUtils;

public class TextStyles {
    public static final int[] styleIds = {1, 2};
    public static final int[] styleTitleIds = {R.string.text_style_shadow, R.string.text_style_outlined};
    private static final Paint outlinePaint = new Paint();
    private static final Paint fillPaint = new Paint();
    private static final Paint shadowPaint = new Paint();

    /**
     * Ignores both arguments and returns the static array itself, so writing into the result
     * changes styleIds.
     */
    public static int[] getStyleIds(Kernel from, WidgetConfig base) {
        return styleIds;
    }

    public static Paint createTextPaint(int style, int textSize, int textColor) {
        // Style 2 gets fillPaint with no shadow. Any other value, 1 included, gets shadowPaint
        // with a dark gray shadow of radius 2 offset by (1,1).
        Paint paint = style == 2 ? fillPaint : shadowPaint;
        if (style == 2) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setAntiAlias(true);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setShadowLayer(2, 1, 1, Color.DKGRAY);
        }
        return paint;
    }

    public static void drawShadowedText(Canvas canvas, String text, int midX, int y, boolean light, Paint textPaint) {
        int textColor = textPaint.getColor();
        int shadowColor = light ? Color.WHITE : Color.BLACK;
        // Two passes: x=1 draws the shadow color at (midX, y), then x=0 draws the text color one
        // pixel right and down. The shadow therefore shows above-left, and the paint ends with its
        // own color restored.
        for (int x = 1; x >= 0; x--) {
            // A shadow matching the text color would be invisible, so it flips. With light=true
            // and white text the shadow becomes black, and with dark and black text it becomes
            // white.
            int c = x == 0 ? textColor : shadowColor == textColor ? (textColor == Color.WHITE ? Color.BLACK : Color.WHITE) : shadowColor;
            textPaint.setColor(c);
            canvas.drawText(text, midX + (x == 0 ? 1 : 0), y + (x == 0 ? 1 : 0), textPaint);
        }
    }
    public static Rect measureTextBounds(String text, Paint textPaint) {
        int len = text.length();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds;
    }

    public static void drawOutlinedText(Canvas canvas, String text, int midX, int y, boolean light, Paint textPaint) {
        Paint paint = getOutlinePaint(light, textPaint.getTextSize());
        drawTextOutline(canvas, text, midX, y, textPaint, paint);
        return;
    }

    public static void drawTextOutline(Canvas canvas, String text, int midX, int y, Paint mainTextPaint, Paint outlinePaint) {
        Path path = new Path();
        // The path is built with the main paint's size and alignment. Stroking first and then
        // filling leaves only the outer half of the 2px stroke visible as a ring around the
        // glyphs.
        mainTextPaint.getTextPath(text, 0, text.length(), midX, y, path);
        canvas.drawPath(path, outlinePaint);
        canvas.drawPath(path, mainTextPaint);
    }

    public static Paint getOutlinePaint(boolean light, float textSize) {
        Paint paint = outlinePaint;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (light) {
            paint.setARGB(255, 255, 255, 255);
        } else {
            paint.setARGB(255, 0, 0, 0);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * SettingsBinder parses these strings with Integer.parseInt as spinner values, so they must be
     * the numeric ids in text form.
     */
    public static String[] getStyleTitles(Kernel from, WidgetConfig base) {
        return ArrayUtils.intArrayToStrings(TextStyles.getStyleIds(from, base));
    }
}
