/*
 * A segment that leaves its stretch of the builder untouched and only moves later segments along
 * by a fixed length.
 */
package com.calnodor.format;

import android.text.SpannableStringBuilder;

import java.util.Map;

class SpacerSegment extends Segment {
    private final int length;

    SpacerSegment(Segment parent, int length) {
        super(parent);
        this.length = length;
    }

    @Override
    void render(SpannableStringBuilder builder,
            Map<String, CharSequence> valueMap) {
        // Noop, since there's nothing to render.
    }

    @Override
    int spanLength() {
        // A length of 5 places the next segment's offset 5 past this one's.
        return length;
    }
}
