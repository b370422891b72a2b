/*
 * Supplies the secondary text that ViewHolder.populate shows when descriptions are enabled.
 */
package com.torlatra.awidget.pro.utils;

public interface DescriptionProvider
{
    String getDescription();
}
