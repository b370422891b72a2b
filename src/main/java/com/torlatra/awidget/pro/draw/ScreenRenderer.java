/*
 * Draws one full-screen shortcut popup frame by frame. Each frame has a faded backdrop, the link
 * drawable in the icon area and each shortcut placed by an ItemRenderer from AnimationHelper. An
 * optional shake animator, a star badge in the unpaid edition and a nested renderer set through
 * setOverlay are added, the nested one drawn last. draw returns whether another frame is needed.
 * itemAt, hitBadge and containsPoint test touches against the same layout, and relayout rebuilds
 * it for a new vertical offset.
 */
package com.torlatra.awidget.pro.draw;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

import com.torlatra.awidget.pro.IconBundle;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.animation.AnimationHelper;
import com.torlatra.awidget.pro.animation.AnimationState;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.contracts.ItemRenderer;
import com.torlatra.awidget.pro.parts.DonateMessages;
import com.torlatra.awidget.pro.shake.CircularShake;
import com.torlatra.awidget.pro.shake.LinearShake;
import com.torlatra.awidget.pro.shake.ShakeEffect;
import com.torlatra.awidget.pro.utils.TitleBarHelper;

import java.util.ArrayList;

public final class ScreenRenderer {

    private final IconProvider config;

    private ItemRenderer itemRenderer;

    private final ArrayList<ShortcutItem> items;

    private final ShortcutsPainter layout;

    private ShakeEffect animator;

    private final LinkDrawable backgroundDrawer;

    private final int topOffset;
    private final Rect screenBounds;

    private int offset;

    /**
     * The icon rect moved vertically by topOffset minus offset. computeArea sets it and relayout
     * undoes the shift.
     */
    private Rect iconArea;

    private FavoriteBadge badge;

    /**
     * Nested renderer drawn on top of this one; set through setOverlay.
     */
    private ScreenRenderer parent = null;

    public ScreenRenderer(
            Rect iconBounds, Activity activity, IconProvider config, int offset, int topOffset) {
        this.topOffset = topOffset;
        this.offset = offset;

        this.config = config;

        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        this.screenBounds = new Rect(0, 0, screenWidth, screenHeight);

        // bounds beyond the screen are wrapped back onto it
        int targetSize = iconBounds.width() > iconBounds.height() ? iconBounds.height() : iconBounds.width();
        // The target is a square of the shorter side. Wrapping subtracts whole screen widths or
        // heights, and only when the coordinate is strictly greater than the screen size. With
        // width 1080, bounds 2300,100,2400,180 give a side of 80 and the rect 140,100,220,180.
        Rect targetRect = iconBounds.left > screenWidth || iconBounds.top > screenHeight
                ? new Rect(
                iconBounds.left > screenWidth ? (iconBounds.left - screenWidth * (iconBounds.left / screenWidth)) : iconBounds.left,
                iconBounds.top > screenHeight ? (iconBounds.top - screenHeight * (iconBounds.top / screenHeight)) : iconBounds.top,
                (iconBounds.left > screenWidth ? (iconBounds.left - screenWidth * (iconBounds.left / screenWidth)) : iconBounds.left) + targetSize,
                (iconBounds.top > screenHeight ? (iconBounds.top - screenHeight * (iconBounds.top / screenHeight)) : iconBounds.top) + targetSize)
                : new Rect(iconBounds.left, iconBounds.top, iconBounds.left + targetSize, iconBounds.top + targetSize);

        // A copy of the configured shortcuts, so the added more item never reaches the data source
        // list. Indexes here match the renderer's item indexes.
        this.items = new ArrayList<ShortcutItem>(config.getDataSource().getShortcuts());
        if (WidgetFactory.shouldShowAction(config.getKernel(), config.getDataSource(), this.items)) {
            this.items.add(new ShortcutItem(ActionType.ACTION_MORE, null, null));
        }

        IconBundle bundle = WidgetFactory.buildWidgetInfo(config.getKernel(), config.getDataSource(), config);
        this.backgroundDrawer = new LinkDrawable(
                Kernel.fromContext(activity), config.getDataSource(), bundle, true);

        this.layout = new ShortcutsPainter(config);

        // The unpaid edition shows the donate entry as a star of icon size at the top left corner.
        if (!config.getKernel().isFullVersion()) {
            int size = this.layout.getCellSize();
            this.badge = new FavoriteBadge(config.getKernel(), DonateMessages.getDonateLabel(config.getKernel(), false), new Rect(0, 0, size, size));
        }

        layoutAt(activity, targetRect);
    }

    /**
     * iconArea must be set before createAnimator, because the circular shake takes it. The
     * renderer receives both the unshifted rect and the shifted area.
     */
    private void layoutAt(Activity activity, Rect iconRect) {
        this.iconArea = computeArea(iconRect);

        if (config.getDataSource().isMovingShortcutsEnabled()) {
            createAnimator();
        }

        itemRenderer =
                AnimationHelper.createAnimation(
                        config.getDataSource().getAnimationType(), config.getDataSource(), layout, screenBounds, iconRect, iconArea,
                        items.size(), config.getKernel(), offset,
                        TitleBarHelper.isPortrait(activity),
                        false);
    }

    /**
     * With offset 50 and topOffset 20, a rect at top 300 moves to 270; relayout applies the
     * reverse.
     */
    private Rect computeArea(Rect srcRect) {
        return new Rect(
                srcRect.left, srcRect.top - offset + this.topOffset,
                srcRect.right, srcRect.bottom - offset + this.topOffset);
    }

    public int getOffset() {
        return this.offset;
    }

    public IconProvider getConfig() {
        return this.config;
    }

    public ItemRenderer getRenderer() {
        return this.itemRenderer;
    }

    public boolean draw(Canvas canvas, boolean deviceShaken) {
        ItemRenderer ia = this.itemRenderer;

        boolean isStillDrawing = false;

        if (deviceShaken) {
            if (this.animator != null) {
                Kernel.logTrace("isDeviceShaken");
                this.animator.shake();
            }
        }

        AnimationState state = getRenderer().getState();
        double factor = state.progress;
        // linkOpacity is the progress when reversed and 1 minus the progress otherwise. The
        // backdrop and links therefore fade in one direction and out in the other.
        double linkOpacity = state.reversed ? factor : (1 - factor);
        double iconOpacity = linkOpacity;

        Kernel.logVerbose("drawScreen: " + factor + " " + iconOpacity + " " + state.reversed);

        int argb = config.getDataSource().getFadeoutColor();
        int opacity = config.getDataSource().getFadeoutTransparency();
        // Only the colour's red, green and blue are used. Alpha comes from the transparency
        // percent scaled by linkOpacity: transparency 40 at linkOpacity 1 gives 60 percent of 255,
        // which is 153.
        int alpha = (int) ((100 - opacity) * linkOpacity / 100.0 * 255.0);
        canvas.drawARGB(alpha, Color.red(argb), Color.green(argb), Color.blue(argb));

        // The painter is prepared lazily with no colour table and no extra action flag;
        // resetLayout makes this run again.
        if (!layout.isReady()) {
            layout.prepare(this.items, null, false);
        }

        Rect area = this.iconArea;

        this.backgroundDrawer.draw(canvas, iconArea, linkOpacity);

        if (!AnimationHelper.isZero(factor)) {
            drawItems(canvas, factor, state.reversed, items, deviceShaken);
        }

        if (this.badge != null && factor >= 1.0 && state.reversed) {
            this.badge.draw(canvas);
        }

        boolean isSubmenuDrawing = false;

        // The nested renderer is drawn last so it sits above this one, and it receives the same
        // shake flag.
        if (this.parent != null) {
            isSubmenuDrawing = this.parent.draw(canvas, deviceShaken);
        }

        // After completion, the loop continues while a shake animator is still shaking. Otherwise
        // it follows the overlay, or else whether the group is shown.
        if (AnimationHelper.isComplete(factor)) {
            if (this.animator != null && this.animator.isShaking()) {
                isStillDrawing = true;
            } else if (this.parent != null) {
                isStillDrawing = isSubmenuDrawing;
            } else {
                isStillDrawing = this.layout.isGroupShown();
            }
        } else {
            isStillDrawing = true;
        }

        return isStillDrawing;
    }

    /**
     * Kind 0 uses CircularShake bound to the icon area, and kinds 1 and 2 use LinearShake sized by
     * the cell. Other kinds leave animator as it was.
     */
    private void createAnimator() {
        int type = config.getDataSource().getAnimationKind();
        switch (type) {
            case 0:
                this.animator = new CircularShake(this.iconArea, this.layout.getCellSize());
                break;

            case 1:
            case 2:
                this.animator = new LinearShake(this.layout.getCellSize());
                break;

            default:
                break;
        }
    }

    /**
     * The animator ticks once per frame before any item is drawn, and group alpha is read once.
     * Every item in a frame therefore shares the same shake step and alpha.
     */
    public void drawItems(
            Canvas canvas, double factor, boolean atStart,
            ArrayList<ShortcutItem> items, boolean deviceShaken) {

        ItemRenderer ia = this.itemRenderer;

        if (this.animator != null) {
            this.animator.tick();
        }

        float groupAlpha = this.layout.getGroupAlpha(deviceShaken);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ia.draw(canvas, factor, atStart, i, groupAlpha, items.get(i), this.animator);
        }
    }

    /**
     * Only items whose scale reports complete can be hit. Each is tested as a square around its
     * point after shake displacement, with half side cellSize/2 times the scale percent. Cell 96
     * at scale 150 gives 72, a 144 pixel square. The first match in list order wins, and the
     * result is null when none match.
     */
    public ShortcutItem itemAt(int rawX, int rawY) {
        ItemRenderer ia = this.itemRenderer;
        AnimationState factor = ia.getState();

        Point pt = new Point(0, 0);
        Rect bounds = new Rect();

        float scale = this.config.getDataSource().getLocalShortcutsScale();
        float size = (this.layout.getCellSize() / 2.0f);

        float w = size * scale / 100.0f;

        int count = this.items.size();
        for (int i = 0; i < count; i++) {
            if (AnimationHelper.isComplete(ia.getScale(factor.progress, factor.reversed, i))) {
                Point p = ia.getPoint(i, pt);
                if (p != null) {
                    if (this.animator != null) {
                        p = this.animator.displace(i, p);
                    }

                    bounds.left = (int)(p.x - w);
                    bounds.top = (int)(p.y - w);
                    bounds.right = (int)(p.x + w);
                    bounds.bottom = (int)(p.y + w);

                    if (bounds.contains(rawX, rawY - topInset())) {
                        return this.items.get(i);
                    }
                }
            }
        }

        return null;
    }

    public boolean containsPoint(int x, int y) {
        Rect rect = this.iconArea;
        return this.iconArea.contains(x, y);
    }

    private int topInset() {
        return 0;
    }

    /**
     * Matches by identity, not equals, so the item must be an instance from this renderer's list.
     * A missing item yields 0,0.
     */
    public Point pointOf(ShortcutItem item) {
        ItemRenderer layout = this.itemRenderer;

        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (this.items.get(i) == item) {
                return layout.getPoint(i, new Point());
            }
        }

        return new Point(0, 0);
    }

    /**
     * Returns the first item with that action in list order, or null.
     */
    public final ShortcutItem findByAction(ActionType action) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            ShortcutItem candidate = this.items.get(i);
            if (candidate.actionType == action) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Recovers the unshifted rect with the old offset before storing newOffset. Doing these steps
     * in the other order would remove the new shift instead of the one applied.
     */
    public final void relayout(Activity activity, int newOffset) {
        Rect source = this.iconArea;
        Rect bounds = new Rect(
                source.left, source.top + this.offset - this.topOffset,
                source.right, source.bottom + this.offset - this.topOffset);
        this.offset = newOffset;
        layoutAt(activity, bounds);
    }

    /**
     * False in the full edition, where no badge is created.
     */
    public final boolean hitBadge(int x, int y) {
        return this.badge != null && this.badge.contains(x, y - topInset());
    }

    public void setOverlay(ScreenRenderer overlay) {
        this.parent = overlay;
    }

    /**
     * Invalidates the painter so the next draw prepares it again from items.
     */
    public void resetLayout() {
        this.layout.invalidate();
    }
}
