/*
 * Caches one drawable cell per shortcut, plus an optional trailing "more" cell, and paints those
 * cells with tint, alpha and zoom. prepare builds every cell in index order and hands the
 * shortcuts to the overlay and label painters before it sets ready. draw paints a cell only while
 * ready, and first rebuilds the cell when its selected flag differs from the shortcut's active
 * state. invalidate drops the cells and resets both delegate painters. invalidate, isReady,
 * prepare and draw all synchronize on the host's kernel object.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.AppShortcut;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.animation.AnimationHelper;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.cache.IconRenderer;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.group.SkinConfig;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.settings.AutoColorsUtils;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

/**
 * Cached painter for a panel of shortcut cells.
 *
 * <p>Owns a per-cell {@link ShortcutCell} array (background/badge bitmaps with
 * precomputed tint) plus two delegate painters: {@link ButtonOverlayDrawer}
 * (overlays) and {@link LinkRenderer} (labels).
 *
 * <p>Lifecycle: {@link #prepare} rebuilds the cell cache;
 * {@link #isReady()} gates drawing; {@link #invalidate} clears everything.
 */
public final class ShortcutsPainter {

    /**
     * Scratch rectangles shared by every painter instance and refilled on each draw; cellBounds
     * must still hold the current cell's rectangle when it is passed to the overlay painter.
     */
    private static final Rect badgeBounds = new Rect();
    private static final Rect cellBounds = new Rect();

    /**
     * Set only after prepare has filled every cell; draw and isReady read it under the kernel
     * lock.
     */
    private volatile boolean ready = false;
    private final IconProvider host;
    private final ButtonOverlayDrawer groupPainter;
    private final LinkRenderer labelPainter;
    private ShortcutCell[] cells;
    /**
     * Colour mapping parsed from the phone colour mapping when the skin colour is -1, and null
     * otherwise; it serves as the colour map when none is given.
     */
    private final SparseIntArray sortOrder;

    public ShortcutsPainter(IconProvider provider) {
        this.host = provider;
        sortOrder = loadSortOrder(host);

        groupPainter = new ButtonOverlayDrawer(provider);
        labelPainter = new LinkRenderer(provider);
    }

    public void invalidate() {
        synchronized (host.getKernel()) {
            cells = null;
            groupPainter.reset();
            labelPainter.clear();
            ready = false;
            host.releaseIndex(true);
        }
    }

    public boolean isReady() {
        synchronized (host.getKernel()) {
            return ready;
        }
    }

    public void prepare(ArrayList<ShortcutItem> shortcuts, SparseIntArray colors, boolean moreButton) {
        synchronized (host.getKernel()) {
            Kernel.logVerbose("ShortcutsPainter.prepare.1");

            int skinType = host.getDataSource().getMode();
            boolean indicatorLoaded = host.getDataSource().isTransparentShortcuts();
            // Both the skin type and link mode come from getMode; mode 1 means link mode.
            boolean linkMode = host.getDataSource().getMode() == 1;

            int cellsCount = shortcuts.size();
            // One extra slot at the end holds the "more" button.
            cells = new ShortcutCell[cellsCount + (moreButton ? 1 : 0)];

            // Cells are filled in index order, and findCell stops at the first empty slot, so a
            // cell can reuse background bitmaps only from cells before it.
            for (int i = 0; i < cellsCount; i++) {
                fillCell(colors, skinType, indicatorLoaded, linkMode, cells, i, shortcuts.get(i));
            }

            if (moreButton) {
                // The "more" cell gets a synthesized ACTION_MORE item at index cellsCount.
                fillCell(colors, skinType, indicatorLoaded, linkMode, cells, cellsCount,
                        new ShortcutItem(ActionType.ACTION_MORE, null, null));
            }

            groupPainter.prepare(shortcuts, moreButton);
            labelPainter.prepare(shortcuts, cells, moreButton, linkMode);

            // Set last, so draw sees ready only after both delegate painters are prepared as well.
            ready = true;

            Kernel.logVerbose("ShortcutsPainter.prepare.2");
        }
    }

    /**
     * Called from draw while the kernel lock is held. It recolours with sortOrder, not with the
     * map given to prepare, and writes the new cell into the current array in place.
     */
    private void rebuildCell(int index, ShortcutItem shortcut) {
        ShortcutCell[] c = cells;
        int skinType = host.getDataSource().getMode();

        final boolean indicatorLoaded = host.getDataSource().isTransparentShortcuts();
        final boolean linkMode = host.getDataSource().getMode() == 1;

        fillCell(sortOrder, skinType, indicatorLoaded, linkMode, cells, index, shortcut);
    }

    private void fillCell(SparseIntArray colors, int skinType, boolean indicatorLoaded, boolean linkMode,
            ShortcutCell[] cells, int index, ShortcutItem shortcut) {
        IconTarget icon = shortcut.getSource();
        // Group settings, and with them a group skin, apply only in skin type 1, where the source
        // is cast to GroupItem.
        SkinConfig group = icon == null ? null : resolveGroup(icon, skinType == 1);

        String skinName = group == null ? (icon == null ? null : icon.getSubstrate()) : group.getSkin();
        // Cells that share the selected, link and transparency flags and the skin share a key, and
        // so share one background bitmap.
        String key = cacheKey(shortcut.isActive(), linkMode, indicatorLoaded, skinName);
        ShortcutCell cell = findCell(key, cells);
        // A matching earlier cell lends its background and mask; otherwise a new background is
        // built, and the mask stays null until it is needed.
        Bitmap cellIcon = cell != null && cell.icon != null ? cell.icon : createIcon(host, linkMode, shortcut.isActive(), indicatorLoaded, skinName, false);
        Bitmap cellMask = cell != null && cell.icon != null ? cell.iconSource : null;

        // The "more" button uses the skin's "more" drawable; every other shortcut asks the
        // provider for its bitmap.
        Bitmap badge = shortcut.actionType == ActionType.ACTION_MORE ?
                SkinBitmapCache.loadIcon(host.getKernel(), host.getDataSource(),
                        R.drawable.more, shortcut.isActive()) : host.createBitmap(shortcut, index, shortcut.isActive());

        boolean wasDrawn = false;
        // When there is no bitmap, an icon is rendered from the shortcut's label, and wasDrawn
        // then becomes the cell's hasBadge flag.
        if (badge == null) {
            wasDrawn = true;
            boolean dontRotate = AnimationHelper.isSingleMode(host.getDataSource().getMode());
            IconTarget iconTarget = shortcut.getSource();
            badge = IconRenderer.renderWidgetIcon(host.getKernel(), getLabel(shortcut, skinType), dontRotate,
                    host.getDataSource(), iconTarget);
        } else {
            // Skin type 1 fits the badge to the panel mask. The mask is built with forcePanelBack
            // if none was reused, the badge is resized to the mask when its width differs from the
            // background's, and the mask is then applied.
            if (skinType == 1) {
                if (shortcut.actionType != ActionType.ACTION_MORE) {
                    if (cellMask == null) cellMask = createIcon(host, linkMode, shortcut.isActive(), indicatorLoaded, skinName, true);
                    if (badge.getWidth() != cellIcon.getWidth())
                        badge = BitmapUtils.resizeBitmap(host.getKernel(), badge, cellMask.getWidth(), cellMask.getHeight());
                    badge = BitmapUtils.applyMask(badge, cellMask);
                }
            } else {
                // Other skin types shrink the badge to half the cell width: always for type 3, and
                // otherwise only when the badge is wider than the cell. A 96-pixel cell gives a 48
                // by 48 badge.
                int resize = (int) (cellIcon.getWidth() * 0.5);
                if (skinType == 3 || badge.getWidth() > cellIcon.getWidth()) {
                    badge = BitmapUtils.resizeBitmap(host.getKernel(), badge, resize, resize);
                }
            }
        }

        // A null colour map falls back to sortOrder, which may itself be null.
        final int col = StyleResolver.argbColor(host.getDataSource().getShortcutsSkinColor(), colors == null ? sortOrder : colors, shortcut);
        // draw multiplies the background by col. highlighted, which tints the badge as well, needs
        // a non-zero colour, skin type 0 and an action that is not an application.
        cells[index] = new ShortcutCell(host.getKernel(), shortcut.isActive(), cellIcon, cellMask, key, badge,
                wasDrawn, col, col != 0 && skinType == 0 && shortcut.actionType != ActionType.ACTION_APPLICATION);
    }

    /**
     * A null item, null data or null label gives "". The casts expect a specs ShortcutItem for skin
     * type 0 (its action label), a GroupItem for skin type 1 and an AppShortcut for skin type 3.
     */
    public static String getLabel(ShortcutItem shortcut, int skinType) {
        switch (skinType) {
            case 0:
                com.torlatra.awidget.pro.specs.ShortcutItem action = (com.torlatra.awidget.pro.specs.ShortcutItem) getItemInfo(shortcut);
                String actionLabel = action == null ? null : action.getCachedLabel();
                return actionLabel == null ? "" : actionLabel;
            case 1:
                GroupItem groupItem = (GroupItem) getItemInfo(shortcut);
                return groupItem == null ? "" : groupItem.getDisplayName();
            case 3:
                AppShortcut appInfo = (AppShortcut) getItemInfo(shortcut);
                String label = appInfo == null ? null : appInfo.getValue();
                if (label == null) return "";
                return Bookmark.getTitleFromJson(label);
            default:
                String itemLabel = shortcut.getLabel();
                if (itemLabel == null) itemLabel = "";
                return itemLabel;
        }
    }

    private static ItemStyled getItemInfo(ShortcutItem shortcut) {
        return shortcut.getItem();
    }

    private SkinConfig resolveGroup(IconTarget item, boolean isGroup) {
        // Returns null outside skin type 1; in skin type 1 the cast expects a GroupItem source.
        return isGroup ? ((GroupItem) item).getSettings() : null;
    }

    private static SparseIntArray loadSortOrder(IconProvider provider) {
        // A skin colour of -1 selects automatic colours taken from the phone colour mapping.
        if (provider.getDataSource().getShortcutsSkinColor() == -1) {
            SparseIntArray sortedIndexes = new SparseIntArray();
            AutoColorsUtils.parseColors(provider.getDataSource().getPhoneColorMapping(), sortedIndexes);
            return sortedIndexes;
        }
        return null;
    }

    public void draw(Canvas c, int index, int center_x, int center_y, double opacity,
                     double zoom, double overlayEffects, boolean skip, ShortcutItem shortcut) {
        synchronized (host.getKernel()) {
            // Indices past the prepared cells draw nothing.
            if (ready && (index < cells.length)) {
                ShortcutCell[] cells = this.cells;
                ShortcutCell cell = cells[index];
                // A cell built for the other selection state is rebuilt in place before drawing;
                // the local array is the same object, so the re-read sees the new cell.
                if (shortcut != null && cell.selected != shortcut.isActive()) {
                    rebuildCell(index, shortcut);
                    cell = cells[index];
                }
                final BitmapDrawable background = cell.iconDrawable;

                if (cell.tint != 0) {
                    background.setColorFilter(cell.tint, PorterDuff.Mode.MULTIPLY);
                } else {
                    background.clearColorFilter();
                }
                // Opacity from 0 to 1 maps to alpha 0 to 255, truncated: 0.5 gives 127.
                background.setAlpha((int) (255 * opacity));
                BitmapUtils.setCenteredRect(cellBounds, zoom, center_x, center_y, cell.icon);
                background.setBounds(cellBounds);
                background.draw(c);
                Bitmap badge = cell.badge;
                if (badge != null) {
                    BitmapDrawable badgeDrawable = cell.badgeDrawable;
                    badgeDrawable.setAlpha((int) (255 * opacity));
                    if (cell.highlighted) {
                        badgeDrawable.setColorFilter(cell.tint, PorterDuff.Mode.MULTIPLY);
                    } else {
                        badgeDrawable.clearColorFilter();
                    }
                    BitmapUtils.setCenteredRect(badgeBounds, zoom, center_x, center_y, badge);
                    badgeDrawable.setBounds(badgeBounds);
                    badgeDrawable.draw(c);
                }
                // Overlays and labels are drawn only when the cell is nearly opaque, above 0.9;
                // overlays also need a non-zero effect amount, and labels need skip to be false.
                if (opacity > 0.9) {
                    if (!ValueUtils.approxEquals(overlayEffects, 0)) {
                        groupPainter.drawItem(c, index, cellBounds, overlayEffects, false);
                    }
                    if (!skip && opacity > 0.9) {
                        drawLabels(c, index, center_x, center_y, zoom);
                    }
                }
            }
        }
    }

    public void drawLabels(Canvas c, int index, int centerX, int centerY, double zoom) {
        labelPainter.draw(c, index, centerX, centerY, zoom);
    }

    public void drawGroup(Canvas c, int inPanelIndex_, Rect rect, double zoom_, boolean searchButton) {
        groupPainter.drawItem(c, inPanelIndex_, rect, zoom_, searchButton);
    }

    public float getGroupAlpha(boolean currentShown) {
        return groupPainter.effectScale(currentShown);
    }

    private String cacheKey(boolean selected, boolean linkMode, boolean indicatorLoaded, String skinName) {
        // Sets one bit each for selected, link mode and transparent shortcuts, starting from 0,
        // then puts the skin name in front when there is one.
        int id = ValueUtils.setBit(3,
                ValueUtils.setBit(2,
                ValueUtils.setBit(1, 0, selected), linkMode), indicatorLoaded);
        return skinName == null ? String.valueOf(id) : skinName + id;
    }

    public static Bitmap createIcon(IconProvider provider, boolean linkMode, boolean selected,
                                    boolean indicatorLoaded, String skin, boolean forcePanelBack) {
        boolean hasSkin = skin != null && skin.length() > 0;
        // Item style means transparent shortcuts, or the special skin "?NONE".
        boolean itemStyle = indicatorLoaded || "?NONE".equals(skin);

        final Bitmap icon;
        // Item style uses a blank transparent square of link width or pressed-button width, except
        // when transparent shortcuts come with a named skin; that case and every other case load a
        // substrate drawable.
        if (itemStyle && (!hasSkin || !indicatorLoaded)) {
            int size = linkMode ? provider.getKernel().getLinkWidth() : provider.getKernel().getButtonPressedWidth();
            icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            // forcePanelBack picks the mask drawable; otherwise the plain or pressed background is
            // chosen for the link or button layout.
            int drawableId = forcePanelBack ? (linkMode ? R.drawable.link_contact_mask : R.drawable.button_contact_mask) :
                    (!linkMode) ?
                            (selected ? R.drawable.button_pressed : R.drawable.button) :
                            (selected ? R.drawable.link_pressed : R.drawable.link);
            // An empty or null skin falls back to the data source's substrate skin.
            Bitmap source = provider.getKernel().getComponents().getSubstrateBitmap(hasSkin ? skin : provider.getDataSource().getSubstratesSkinName(), drawableId);
            icon = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    null, true);
        }

        return icon;
    }

    private static ShortcutCell findCell(String key, ShortcutCell[] cells) {
        for (int i = 0; i < cells.length; i++) {
            ShortcutCell cell = cells[i];
            // Stops at the first null, so during prepare only the cells already filled are
            // searched.
            if (cell == null) break;
            if (cell.key.equals(key)) return cell;
        }
        return null;
    }

    public boolean isGroupShown() {
        return groupPainter.hasEffect();
    }

    public int getCellSize() {
        return IconRenderer.iconSize(host.getKernel(), host.getDataSource().getMode() == 1);
    }

    public boolean isCellSelected(int index, boolean selected) {
        // Returns false for an index past the cells or for an unfilled slot.
        return index < cells.length && cells[index] != null &&
                cells[index].selected == selected;
    }
}
