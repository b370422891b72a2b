/*
 * Parses one text spec of the form id:name:type[|subType[|flags]]:text into fields, splitting the
 * text into a primary part and an optional secondary part.
 */
package com.torlatra.awidget.pro.group;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class WidgetSpec {
    private static final Pattern SPEC_PATTERN = Pattern.compile("\\s*([^:]+):([^:]*):([^:]+):(.*)");
    public final int id;
    public final int type;
    public final int subType;
    private int flags;
    public final String name;
    private final String[] texts;

    /**
     * Leading whitespace is allowed. A line that does not match throws RuntimeException with the
     * raw text, and a non-numeric number field throws NumberFormatException. For example,
     * "5:Home:2|1:Hi$$$AWIDGET_SEPARATOR$$$There" gives id 5, name Home, type 2, subType 1, flags
     * 0 and the texts Hi and There. An empty name becomes null.
     */
    public WidgetSpec(String raw) {
        Matcher m = SPEC_PATTERN.matcher(raw);
        if (!m.matches())
            throw new RuntimeException(raw);

        id = Integer.parseInt(m.group(1));
        name = m.group(2).length() == 0 ? null : m.group(2);
        if (m.group(3).contains("|")) {
            String[] parts = m.group(3).split("\\|");
            type = parts.length > 0 ? Integer.parseInt(parts[0]) : Integer.parseInt(m.group(3));
            subType = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            flags = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
        } else {
            type = Integer.parseInt(m.group(3));
            subType = 0;
            flags = 0;
        }

        // New-line markers become real line breaks before the split; without a separator the
        // secondary text is null.
        String[] parts = m.group(4).replace("$$$AWIDGET_NEW_LINE$$$", "\n").split("\\$\\$\\$AWIDGET_SEPARATOR\\$\\$\\$");
        texts = new String[]{parts.length > 0 ? parts[0] : "", parts.length > 1 ? parts[1] : null};
    }

    public final String getPrimaryText() {
        return texts[0];
    }

    public final String getSecondaryText() {
        return texts[1];
    }

    public final int getFlags() {
        return flags;
    }
}
