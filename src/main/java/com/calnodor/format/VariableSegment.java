/*
 * Replaces a braced key placeholder in the builder with that key's value from the map, then
 * reports the value's length so following segments find their offsets.
 */
package com.calnodor.format;

import android.text.SpannableStringBuilder;

import java.util.Map;

class VariableSegment extends Segment {
    private final String key;

    private CharSequence value;

    VariableSegment(Segment parent, String key) {
        super(parent);
        this.key = key;
    }

    @Override
    void render(SpannableStringBuilder builder, Map<String, CharSequence> valueMap) {
        // The value is stored here because spanLength reads it, so spanLength is only meaningful
        // once render has run.
        value = valueMap.get(key);
        int segoffset = offset();
        // the key plus its surrounding braces
        int segoffsetend = segoffset + key.length() + 2;
        // For key "name" at offset 3, the range 3 to 9 holding "{name}" is replaced.
        builder.replace(segoffset, segoffsetend, value);
    }

    @Override
    int spanLength() {
        return value.length();
    }
}
