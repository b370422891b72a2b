/*
 * Builds and draws the text labels under shortcut icons. prepare fills an entries array indexed
 * like the links, leaving null any link without a usable label; draw later looks a slot up by
 * index and draws its badge, doing nothing before prepare, after clear, or for an empty slot. The
 * label background frame is fetched once and kept across prepare calls.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.settings.LabelPair;
import com.torlatra.awidget.pro.settings.ShortcutLabels;

import java.util.ArrayList;

public class LinkRenderer {
    private final IconProvider owner;
    private NinePatchDrawable frame = null;
    private LinkEntry[] entries = null;
    private boolean hasFrame = false;

    public LinkRenderer(IconProvider owner) {
        this.owner = owner;
    }

    public void clear() {
        entries = null;
    }

    public void prepare(ArrayList<ShortcutItem> links, ShortcutCell[] shortcutCells, boolean isEmptyCell, boolean isSmallSpec) {
        AnimationParams config = owner.getDataSource();
        // The extra trailing slot for an empty cell is never filled by the loop below, so draw
        // returns early for that index.
        entries = new LinkEntry[isEmptyCell ? links.size() + 1 : links.size()];
        int defaultTextSize = TextLayout.textSizeFor(isSmallSpec);
        hasFrame = config.hasLabelBackgrounds();
        // The frame is fetched lazily and kept even if later configs turn backgrounds off; draw
        // then passes null instead.
        if (hasFrame && (frame == null)) {
            frame = owner.getKernel().getComponents().getLabelBackground();
        }
        int source = config.getMode();
        int badge = config.getLabelsOption();
        // label mode 1 builds no labels
        if (config.getLabelsOption() == 1) {
            // Returning after the array is allocated leaves every slot null.
            return;
        }
        for (int i = 0; i < links.size(); ++i) {
            ShortcutItem info = links.get(i);
            // shortcutCells must have at least as many elements as links.
            ShortcutCell cell = shortcutCells[i];
            LabelPair item = ShortcutLabels.createEntry(source, badge, info);
            if (item == null) {
                continue;
            }
            // The title is hidden when showShortcutTitle is false, and the text is limited using
            // twice the default text size.
            String label = ShortcutLabels.getLabelText(source, !config.showShortcutTitle(), badge, item, !cell.hasBadge, 2 * defaultTextSize);
            // An empty label leaves its slot null.
            if ("".equals(label)) {
                continue;
            }
            LabelBadge drawable = new LabelBadge(owner.getKernel(), config, defaultTextSize, cell.icon.getWidth(), label, hasFrame, StyleResolver.colorOrDefault(owner.getDataSource().getTextColor(), info));
            entries[i] = new LinkEntry(this, drawable, cell);
        }
    }

    public void draw(Canvas canvas, int num, int logicalX, int logicalY, double shift) {
        // Reading the field once keeps a concurrent clear from nulling the array between the check
        // and the lookup.
        LinkEntry[] currentEntries = entries;
        if (currentEntries == null) {
            return;
        }
        LinkEntry entry = currentEntries[num];
        if (entry == null) {
            return;
        }
        // The badge is placed using the icon height of its cell, and frame is used only while
        // backgrounds are on.
        LabelBadge.drawLabel(canvas, logicalX, logicalY, shift, entry.entry.icon.getHeight(), entry.drawable, hasFrame ? frame : null);
    }
}
