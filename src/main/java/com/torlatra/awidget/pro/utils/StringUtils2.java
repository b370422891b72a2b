/*
 * Splits a string around the first occurrence of a character.
 */
package com.torlatra.awidget.pro.utils;

import com.base.util.check.Preconditions;

public final class StringUtils2 {
    public static String substringBefore(String in, char ch) {
        Preconditions.checkArgument(in != null);
        int pos = in.indexOf(ch);
        // Example: a:b:c with ':' gives a here and b:c from substringAfter. With no match this
        // returns the whole input, while substringAfter returns null.
        return pos == -1 ? in : in.substring(0, pos);
    }

    public static String substringAfter(String in, char ch) {
        Preconditions.checkArgument(in != null);
        int pos = in.indexOf(ch);
        return pos == -1 ? null : in.substring(pos + 1, in.length());
    }
}
