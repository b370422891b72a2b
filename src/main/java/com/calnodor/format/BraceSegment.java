/*
 * Renders an escaped brace by replacing the two-character "{{" at this segment's offset with a
 * single "{".
 */
package com.calnodor.format;

import android.text.SpannableStringBuilder;

import java.util.Map;

class BraceSegment extends Segment {
    BraceSegment(Segment parent) {
        super(parent);
    }

    @Override
    void render(SpannableStringBuilder builder,
            Map<String, CharSequence> valueMap) {
        int segoffset = offset();
        // an escaped "{{" becomes a single "{"
        int segoffsetend = segoffset + 2;
        builder.replace(segoffset, segoffsetend, "{");
    }

    @Override
    int spanLength() {
        // Later segments compute their offsets from this length, which matches the one character
        // left after rendering.
        return 1;
    }
}
