/*
 * Memoizes one icon bitmap per group item id for the settings screen. It loads a stored icon or
 * renders one from the item's display name, and records for each id whether the bitmap was
 * rendered.
 */
package com.torlatra.awidget.pro.group;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.torlatra.awidget.pro.cache.IconLoader;
import com.torlatra.awidget.pro.cache.IconRenderer;
import com.torlatra.awidget.pro.parts.BitmapLoader;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.lang.ref.WeakReference;

class SubWidgetBitmapProvider implements BitmapLoader<GroupItem> {
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
    private final SparseBooleanArray bitmapLoaded = new SparseBooleanArray();
    /**
     * Held weakly; once the activity is gone, load stores and returns null, and that null entry is
     * tried again on the next call.
     */
    private final WeakReference<ActivityGroupSettings> settingsRef;

    public SubWidgetBitmapProvider(ActivityGroupSettings settings) {
        settingsRef = new WeakReference<ActivityGroupSettings>(settings);
    }

    @Override
    public Bitmap load(GroupItem src) {
        Bitmap avatar = bitmaps.get(src.id);
        if (avatar == null) {
            ActivityGroupSettings settings = settingsRef.get();
            // While the activity is present, items for which ValueUtils.isBitSet(1, order) holds
            // skip the stored-icon lookup and always get the rendered icon.
            if (settings != null && !ValueUtils.isBitSet(1, src.order))
                avatar = IconLoader.loadItemIcon(settings.getKernel(), src);
            // fall back to a rendered icon when no stored one exists
            if (avatar == null && settings != null) {
                avatar = IconRenderer.renderWidgetIcon(settings.getKernel(), src.getDisplayName(), true, settings.buttonManager.getHelper(), null);
                bitmapLoaded.append(src.id, true);
            } else {
                bitmapLoaded.append(src.id, false);
            }
            bitmaps.put(src.id, avatar);
        }
        return avatar;
    }

    /**
     * Dropping an id makes the next load rebuild its icon.
     */
    public void removeBitmap(int inst) {
        bitmaps.remove(inst);
        bitmapLoaded.delete(inst);
    }

    public void clear() {
        bitmaps.clear();
        bitmapLoaded.clear();
    }
}
