/*
 * Joins arrays or lists of strings with newlines and splits text back into a list of lines.
 */
package com.torlatra.awidget.pro.utils;

import java.util.ArrayList;
import java.util.List;

public class LineUtils {
    /**
     * Every line gets a trailing newline except when n is 1, which returns lines[0] alone; lines
     * {a, b} with n 2 give a\nb\n. An n larger than the array length throws.
     */
    public static String joinFirstLines(String[] lines, int n) {
        if (n == 0) {
            return "";
        }
        if (n == 1) {
            return lines[0];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            sb.append(lines[i]);
            sb.append('\n');
        }
        return sb.toString();
    }

    public static String joinLines(String[] lines) {
        return joinFirstLines(lines, lines.length);
    }

    /**
     * Newlines go only between items, so {a, b} gives a\nb with no trailing newline.
     */
    public static String joinListLines(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        int n = lines.size();
        for (int i = 0; i < n; ++i) {
            if (i != 0) {
                sb.append('\n');
            }
            sb.append(lines.get(i));
        }
        return sb.toString();
    }

    public static void splitLinesInto(String s, ArrayList<String> list) {
        if (s != null) {
            // The whole string is trimmed before splitting, so leading and trailing blank lines
            // vanish. An empty string still adds one empty element, and null adds nothing.
            for (String line : s.trim().split("\n")) {
                list.add(line);
            }
        }
    }
}
