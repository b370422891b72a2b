/*
 * Renders a preview bitmap of a link tile at the size of the pressed-link resource. The resource
 * is decoded once into a shared static field; each call creates a new ARGB_8888 bitmap of that
 * size and either copies the pressed image or draws a non-animated LinkDrawable at progress 0 over
 * the whole bitmap. Any exception is reported with code 95 and null is returned.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torlatra.awidget.pro.IconBundle;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.specs.ContactShortcut;

public class LinkThumbnail {
    /**
     * Volatile so a decode done on one thread is seen by others; simultaneous first calls may each
     * decode it.
     */
    public static volatile Bitmap sourceBitmap = null;

    public static Bitmap createThumbnail(Kernel kernel, WidgetConfig config, AnimationParams animationParams,
                                         IconProvider provider) {
        Bitmap targetBitmap = null;
        try {
            if (sourceBitmap == null) {
                sourceBitmap = BitmapFactory.decodeResource(kernel.getResources(), R.drawable.link_pressed);
                // A failed decode returns null and leaves the field null, so the next call tries
                // again.
                if (sourceBitmap == null) return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas targetCanvas = new Canvas(bitmap);
            // a contact shortcut without a contact key shows the plain pressed image
            if ((config.getType() == WidgetTypes.WIDGET_TYPE_CONTACT) && !((ContactShortcut) config).hasContactKey()) {
                targetCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            } else {
                IconBundle info = WidgetFactory.buildWidgetInfo(kernel, animationParams, provider);
                targetCanvas.drawARGB(0, 255, 255, 255);
                // Progress 0 draws only the normal layer, and animate false makes it fill the full
                // rectangle.
                new LinkDrawable(kernel, animationParams, info, false).draw(targetCanvas, new
                        Rect(0, 0, targetCanvas.getWidth(), targetCanvas.getHeight()), 0);
            }
            targetBitmap = bitmap;
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 95);
        }
        return targetBitmap;
    }
}
