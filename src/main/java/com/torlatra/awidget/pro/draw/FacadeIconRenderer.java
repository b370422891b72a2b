/*
 * Renders shortcut icons into square bitmaps through a ShortcutsPainter and keeps them per index.
 * getIconBitmap prepares the painter lazily and draws the icon at the square's centre. renderIcon
 * places that cached bitmap on a square of pressed-button width and adds labels. clearCache drops
 * the bitmaps and invalidates the painter, so the next request prepares it again with the current
 * shortcuts.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.utils.BitmapUtils;

import java.util.ArrayList;

public final class FacadeIconRenderer {

    private final IconProvider facade;

    private final ShortcutsPainter layer;

    private final int primarySize;
    private final int secondarySize;

    public FacadeIconRenderer(IconProvider facade) {
        this.facade = facade;
        this.layer = new ShortcutsPainter(facade);

        this.primarySize = facade.getKernel().getButtonPressedWidth();
        this.secondarySize = facade.getKernel().getLinkWidth();
    }

    public IconProvider getFacade() {
        return this.facade;
    }

    /**
     * Keyed by shortcut index. Entries stay until clearCache, so later changes to settings or
     * colours do not reach bitmaps already built.
     */
    private final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    public Bitmap getIconBitmap(Kernel kernel, int index, SparseIntArray backgroundColors) {
        Bitmap bitmap = bitmapCache.get(index);

        if (bitmap == null) {
            int size = currentSize();

            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // backgroundColors only takes effect here, when the painter is first prepared after
            // construction or invalidation. The extra action flag comes from WidgetFactory for the
            // same shortcut list.
            if (!layer.isReady()) {
                ArrayList<ShortcutItem> items = facade.getDataSource().getShortcuts();
                boolean showMore = WidgetFactory.shouldShowAction(facade.getKernel(), facade.getDataSource(), items);
                layer.prepare(items, backgroundColors, showMore);
            }

            layer.draw(
                    canvas,
                    index,
                    size / 2, size / 2, 1.0,
                    1.0, 1.0,
                    true, null);

            bitmapCache.put(index, bitmap);
        }

        return bitmap;
    }

    /**
     * Animation kind 1 uses the pressed button width and any other kind the link width, the same
     * split ButtonOverlayDrawer uses for its scale.
     */
    private int currentSize() {
        boolean fixedSize = facade.getDataSource().getAnimationKind() == 1;
        return fixedSize ? this.primarySize : this.secondarySize;
    }

    public Bitmap renderIcon(Kernel kernel, int index, SparseIntArray backgroundColors, int realShortcutSize, int labelsSpacing) {
        Bitmap bitmap = Bitmap.createBitmap(this.primarySize, this.primarySize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Bitmap iconBitmap = getIconBitmap(kernel, index, backgroundColors);

        if (iconBitmap != null) {
            BitmapUtils.drawCentered(new BitmapDrawable(kernel.getAppResources(), iconBitmap), bitmap , null);

            // Labels are centred on the new square, half its width in from the left and top.
            int drawOffset = bitmap. getWidth() / 2;
            layer.drawLabels(canvas, index, drawOffset, drawOffset, 1.0);
        }

        return bitmap;
    }

    public void clearCache() {
        Kernel.logVerbose("FacadeIconDrawHelper: clear cache.1");

        bitmapCache.clear();

        layer.invalidate();
        Kernel.logVerbose("FacadeIconDrawHelper: clear cache.2");
    }
}
