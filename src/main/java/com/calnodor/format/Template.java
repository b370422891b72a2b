package com.calnodor.format;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * String template with named keys: "{app} was removed" with a("app", "Mail") gives "Mail was
 * removed", and "{{" gives a literal "{". Keys are lower-case letters and underscores. Every key of
 * the pattern needs a value before a() formats, and a value may only be given for a key that the
 * pattern holds; both faults throw IllegalArgumentException.
 */
public final class Template {
    private final CharSequence pattern;
    private final Set<String> keys = new LinkedHashSet<String>();
    private final Map<String, CharSequence> values = new HashMap<String, CharSequence>();
    private Segment head;

    /** A template from a pattern. */
    public static Template a(CharSequence pattern) {
        return new Template(pattern);
    }

    /** A template from a string resource. */
    public static Template a(Context context, int patternResId) {
        return a(context.getResources().getText(patternResId));
    }

    private Template(CharSequence pattern) {
        this.pattern = pattern;
        parse();
    }

    /** Sets the value of a key. */
    public Template a(String key, CharSequence value) {
        if (!keys.contains(key)) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }
        if (value == null) {
            throw new IllegalArgumentException("Null value for '" + key + "'");
        }
        values.put(key, value);
        return this;
    }

    /** The pattern with every key replaced by its value. */
    public CharSequence a() {
        for (String key : keys) {
            if (!values.containsKey(key)) {
                throw new IllegalArgumentException("Missing value for '" + key + "'");
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(pattern);
        for (Segment s = head; s != null; s = s.next) {
            s.render(builder, values);
        }
        return builder;
    }

    private void parse() {
        Segment last = null;
        int i = 0;
        final int n = pattern.length();
        while (i < n) {
            char c = pattern.charAt(i);
            int end;
            if (c != '{') {
                end = i;
                while (end < n && pattern.charAt(end) != '{') {
                    end++;
                }
                last = new SpacerSegment(last, end - i);
            } else if (i + 1 < n && pattern.charAt(i + 1) == '{') {
                end = i + 2;
                last = new BraceSegment(last);
            } else {
                end = i + 1;
                while (end < n && isKeyChar(pattern.charAt(end))) {
                    end++;
                }
                if (end == i + 1 || end >= n || pattern.charAt(end) != '}') {
                    throw new IllegalArgumentException("Bad key at " + i + " in \"" + pattern + "\"");
                }
                String key = pattern.subSequence(i + 1, end).toString();
                keys.add(key);
                last = new VariableSegment(last, key);
                end++;
            }
            if (head == null) {
                head = last;
            }
            i = end;
        }
    }

    private static boolean isKeyChar(char c) {
        return (c >= 'a' && c <= 'z') || c == '_';
    }
}
