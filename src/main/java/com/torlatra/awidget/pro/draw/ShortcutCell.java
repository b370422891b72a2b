/*
 * Holds the ready-to-draw state of one shortcut cell: its background and badge bitmaps, the
 * drawables wrapping them, a cache key and a multiply tint, all fixed at construction.
 * ShortcutsPainter reuses a cell's background by key and rebuilds a cell when its selected flag no
 * longer matches the shortcut.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torlatra.awidget.pro.Kernel;

public class ShortcutCell {
    /**
     * Null exactly when badge is null.
     */
    public final BitmapDrawable badgeDrawable;
    public final BitmapDrawable iconDrawable;

    public final Bitmap icon;
    public final Bitmap badge;
    public final String key;
    public final int tint;
    public final boolean hasBadge;
    public final boolean highlighted;
    /**
     * Mask used to shape badges in group skins; it may be null.
     */
    final Bitmap iconSource;
    public final boolean selected;

    public ShortcutCell(Kernel kernel, boolean selected, Bitmap icon, Bitmap iconSource,
            String key, Bitmap badge, boolean hasBadge, int tint, boolean highlighted) {
        this.icon = icon;
        this.key = key;
        this.badge = badge;
        this.tint = tint;
        this.highlighted = highlighted;

        iconDrawable = new BitmapDrawable(kernel.getResources(), this.icon);

        this.hasBadge = hasBadge;
        badgeDrawable = this.badge == null ? null :
                new BitmapDrawable(kernel.getResources(), this.badge);
        this.iconSource = iconSource;
        this.selected = selected;
    }
}
