/*
 * Renders single icons: a drawable scaled to 70% of the small icon size, or a square text tile for
 * a widget. Size comes from iconSize, which picks the link width for large icons and the
 * pressed-button width otherwise.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.draw.StyleResolver;
import com.torlatra.awidget.pro.draw.TextLayout;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class IconRenderer {

    public static final int iconSize(Kernel app, boolean large) {
        return (large ? app.getLinkWidth() : app.getButtonPressedWidth());
    }

    public static Bitmap drawableIcon(Kernel app, Drawable icon) {
        if (icon == null)
            return null;

        final int icSize = iconSize(app, false);
        // E.g. a small icon size of 100 gives a 70 by 70 bitmap; the int cast drops any fraction.
        return BitmapUtils.drawableToBitmapSize(icon, (int) (icSize * 0.7), (int) (icSize * 0.7));
    }

    public static Bitmap renderWidgetIcon(Kernel app, String strResource, boolean large,
                                          AnimationParams params, IconTarget target) {
        final int size = iconSize(app, large);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final DisplayMetrics metrics = app.getResources().getDisplayMetrics();

        // 12 density-independent pixels, e.g. 24 px at density 2.
        float textSize = 12 * metrics.density;
        int background = StyleResolver.resolveBackgroundColor(target, params);
        int textColor = StyleResolver.resolveIntValue(target, params);

        String[] lines = TextLayout.wrapText(strResource);
        Rect fullRect = new Rect(0, 0, size, size);

        // A substrate set on the target wins over the params' skin name; without a target only the
        // params are consulted.
        String skinName = target != null ?
                ValueUtils.firstNonNull(target.getSubstrate(), params.getSubstratesSkinName()) : params.getSubstratesSkinName();

        // Text gets a shadow only when the chosen skin is not a substrate skin.
        boolean drawShadow = !SkinBitmapCache.isSubstrateSkin(skinName);
        TextLayout.drawLines(canvas, fullRect, lines, (int) textSize, size, true,
                background, textColor, drawShadow);

        return bitmap;
    }
}
