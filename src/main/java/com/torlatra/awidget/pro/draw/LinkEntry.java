/*
 * Holds one prepared label: the renderer that built it, its LabelBadge, and the ShortcutCell whose
 * icon height places it.
 */
package com.torlatra.awidget.pro.draw;

class LinkEntry {
    final LinkRenderer renderer;
    public final LabelBadge drawable;
    public final ShortcutCell entry;

    public LinkEntry(LinkRenderer renderer, LabelBadge drawable, ShortcutCell entry) {
        this.renderer = renderer;
        this.drawable = drawable;
        this.entry = entry;
    }
}
