package com.calnodor.format;

import android.text.SpannableStringBuilder;

import java.util.Map;

abstract class Segment {
    /** Previous segment or {@code null} if this is the first one. */
    private final Segment parent;

    /** Next sibling of this segment or {@code null} if none. */
    Segment next;

    /** Construct a segment and link it after the given previous segment. */
    protected Segment(Segment parent) {
        this.parent = parent;
        if (this.parent != null) {
            this.parent.next = this;
        }
    }

    /** Calculate offset into final span based on position in hierarchy. */
    final int offset() {
        // Sums the span lengths of all earlier segments, for example a brace then a 5-character
        // value puts the third segment at 1 + 5 = 6. Earlier variables must already be rendered.
        return parent == null ? 0 : parent.offset() + parent.spanLength();
    }

    /** Length of span contributed by this segment. */
    abstract int spanLength();

    /** Render this segement into the specified builder. */
    abstract void render(SpannableStringBuilder builder,
            Map<String, CharSequence> valueMap);

}
