/*
 * Returns the current contents of a StringBuilder as a String.
 */
package com.torlatra.awidget.pro.utils;

public class BuilderText {
    public static final String toText(StringBuilder builder) {
        return builder.toString();
    }
}
