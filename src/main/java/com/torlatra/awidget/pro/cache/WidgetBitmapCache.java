/*
 * Wraps one SpriteSheet loaded at construction and answers lookups with null when nothing loaded;
 * static helpers create a builder for the widget's current surrogate mode and clear a widget's
 * cache files by id.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;

public final class WidgetBitmapCache {

    private final SpriteSheet sheet;

    public WidgetBitmapCache(Kernel app, WidgetConfig widget) {
        sheet = SpriteSheet.loadSheet(app, widget);
    }

    public Bitmap bitmapForKeys(int... keys) {
        return sheet == null ? null : sheet.bitmapForKeys(keys);
    }

    public Bitmap bitmapForName(String name) {
        return sheet == null ? null : sheet.bitmapForName(name);
    }

    public boolean isLoaded() {
        return sheet != null;
    }

    public static SpriteSheetBuilder createBuilder(Kernel app, WidgetConfig widget) {
        // A widget whose mode is 0 fails the builder constructor's precondition check.
        int key = widget.getSurrogateMode(app);
        return new SpriteSheetBuilder(app, widget, key);
    }

    public static void clearWidget(Kernel app, int widgetId) {
        CacheManager.clearCache(app, CacheManager.widgetDirName(widgetId));
    }
}
