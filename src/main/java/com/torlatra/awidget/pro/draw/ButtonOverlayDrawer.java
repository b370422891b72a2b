/*
 * Draws a small overlay, a background plate with an icon on top, in one corner area of each
 * shortcut cell. prepare builds one pair per shortcut from the data source settings. drawItem then
 * places each pair on an eight-unit grid laid over the cell bounds, using the corner set by
 * updateLayout and the size factor fixed in the constructor. reset empties the pairs, so nothing
 * is drawn until prepare runs again.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.helpers.LongPressTracker;
import com.torlatra.awidget.pro.contracts.AnimationParams;

import java.util.ArrayList;

public final class ButtonOverlayDrawer {

    /**
     * Created only when the repository enables fallback; without it effectScale returns 1 and
     * hasEffect returns false.
     */
    private final LongPressTracker effect;

    private final IconProvider repository;

    public ButtonOverlayDrawer(IconProvider repository) {
        this.repository = repository;

        this.effect = this.repository.isFallbackEnabled() ? new LongPressTracker() : null;

        updateLayout();
        Kernel kernel = this.repository.getKernel();

        // mutate gives this drawable its own state, so the alpha set while drawing does not change
        // other users of the same resource.
        this.buttonDrawable = kernel.getAppResources().getDrawable(R.drawable.button).mutate();

        boolean fixedSize = this.repository.getDataSource().getAnimationKind() == 1;
        // Animation kind 1 keeps full size; any other kind uses link width over pressed button
        // width, so 72 over 96 gives 0.75.
        this.scale = fixedSize ? 1.0 : (double)kernel.getLinkWidth() / kernel.getButtonPressedWidth();
    }

    /**
     * Maps overlay position to grid cells, in eighths of the cell. Position 0 gives x 5 to 7 and y
     * 1 to 3; 1 gives x 4 to 7 and y 1 to 4; 2 gives x 6 to 8 and y 0 to 2; 3 gives x 5 to 8 and y
     * 0 to 3.
     */
    private void updateLayout() {
        int layout = this.repository.getDataSource().getOverlayPosition();

        this.dimension = (layout == 0 || layout == 2 ? 2 : 3);
        this.xIndex = computeOffset(layout);
        this.yIndex = (layout == 0 || layout == 1 ? 1 : 0);
    }

    public final boolean hasEffect() {
        return this.effect != null && this.effect.isRunning();
    }

    private static Rect TEMP_RECT = new Rect();

    public final Drawable buttonDrawable;

    private boolean enabled;

    private int dimension;

    private DrawablePair[] items;

    private final double scale;

    private int xIndex;
    private int yIndex;

    private int computeOffset(int layoutStyle) {
        int result = (layoutStyle == 0 || layoutStyle  == 1) ? 5 : 6;
        return layoutStyle == 1 || layoutStyle == 3 ? result - 1 : result;
    }

    public void reset() {
        this.items = null;
        this.enabled = false;
    }

    /**
     * The extra slot for firstExtra, and any slot whose icon comes back null, stays null and
     * drawItem skips it. Only modes 0 and 1 rebuild the array.
     */
    public void prepare(ArrayList<ShortcutItem> items, boolean firstExtra) {
        updateLayout();
        this.enabled = !this.repository.getDataSource().isHideOverlaysEnabled();

        if (this.enabled) {
            AnimationParams params = this.repository.getDataSource();
            int layout = params.getMode();

            if (layout == 1 && !params.isHideOverlaysEnabled() || layout == 0) {
                int length = items.size();
                this.items = new DrawablePair[length + (firstExtra ? 1 : 0)];
                for (int i = 0; i < length; i++) {
                    ShortcutItem item = items.get(i);
                    Drawable icon = this.repository.createDrawable(item, Integer.valueOf(i));
                    if (icon != null) {
                        String resourceName = params.getOverlaySubstratesSkin();
                        Drawable buttonDrawable;
                        // A null or empty skin name uses the shared default plate and ?NONE means
                        // no plate. Any other name is loaded with the default button resource
                        // passed along.
                        if (resourceName != null && !resourceName.equals("")) {
                            if ("?NONE".equals(resourceName)) {
                                buttonDrawable = null;
                            } else {
                                buttonDrawable = SkinBitmapCache.loadSubstrateDrawable(
                                        this.repository.getKernel(),
                                        resourceName,
                                        R.drawable.button);
                            }
                        } else {
                            buttonDrawable = this.buttonDrawable;
                        }

                        this.items[i] = new DrawablePair(buttonDrawable, icon);
                    }
                }
            }
        }
    }

    public float effectScale(boolean effectAllowed) {
        return !this.repository.getDataSource().isHideOverlaysEnabled() && this.effect != null
                ? this.effect.progress(this.repository.getKernel(), effectAllowed) : 1.0f;
    }

    /**
     * index must lie within the array built by prepare. The plate is drawn first at level 1, one
     * eighth larger on each side, so the level 0 icon lands on top of it.
     */
    public void drawItem(
            Canvas canvas, int index, Rect drawBounds, double opacity, boolean useGridOffset) {

        DrawablePair[] items = this.items;
        if (!this.enabled || items == null) {
            return;
        }

        DrawablePair pair = items[index];

        if (pair != null) {
            if (pair.background != null) {
                drawButton(canvas, drawBounds, opacity, 1, pair.background, useGridOffset);
            }

            drawButton(canvas, drawBounds, opacity, 0, pair.icon, useGridOffset);
        }
    }

    private void drawButton(
            Canvas canvas, Rect bounds, double opacity,
            int level, Drawable drawable, boolean greedy) {

        // This path runs unless greedy is set with a scale of at least 1. It shrinks the bounds
        // about their centre by scale before applying the grid. For example, bounds 0,0,80,80 at
        // scale 0.5 with position 0 give the level 0 rect 45,25,55,35 and the level 1 rect
        // 40,20,60,40.
        if (!greedy || this.scale < 1.0) {
            int w = (int)(bounds.width() * this.scale);
            int h = (int)(bounds.height() * this.scale);
            int dx = (int)(bounds.left + bounds.width() * (1.0 - this.scale) / 2.0);
            int dy = (int)(bounds.top + bounds.height() * (1.0 - this.scale) / 2.0);

            TEMP_RECT.left = this.xIndex - level;
            TEMP_RECT.left *= w;
            TEMP_RECT.left /= 8;
            TEMP_RECT.left += dx;
            TEMP_RECT.top = this.yIndex - level;
            TEMP_RECT.top *= h;
            TEMP_RECT.top /= 8;
            TEMP_RECT.top += dy;
            TEMP_RECT.right = this.xIndex + this.dimension + level;
            TEMP_RECT.right *= w;
            TEMP_RECT.right /= 8;
            TEMP_RECT.right += dx;
            TEMP_RECT.bottom = this.yIndex + this.dimension + level;
            TEMP_RECT.bottom *= h;
            TEMP_RECT.bottom /= 8;
            TEMP_RECT.bottom += dy;
        } else {
            // positions on an 8x8 grid over the unscaled bounds
            TEMP_RECT.left = bounds.left + bounds.width() * (this.xIndex - level) / 8;
            TEMP_RECT.top = bounds.top + bounds.height() * (this.yIndex - level) / 8;
            TEMP_RECT.right = bounds.left + bounds.width() * (this.xIndex + this.dimension + level) / 8;
            TEMP_RECT.bottom = bounds.top + bounds.height() * (this.yIndex + this.dimension + level) / 8;
        }

        // TEMP_RECT is static and shared by all drawers. It only carries values from here into
        // setBounds within this call.
        drawable.setBounds(TEMP_RECT);
        // Overlays never exceed 85 percent opacity: opacity 1 gives alpha 216, and 0.5 gives 108.
        drawable.setAlpha((int)(255 * opacity * 0.85));
        drawable.draw(canvas);
    }
}
