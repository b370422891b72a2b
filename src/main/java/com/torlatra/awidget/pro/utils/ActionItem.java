/*
 * Immutable menu entry carrying an id, label, icon, optional tag and description. It feeds the
 * selector dialogs through MenuItemSource and DescriptionProvider, and its toString label is the
 * row text that ViewHolder.populate shows.
 */
package com.torlatra.awidget.pro.utils;

import android.graphics.Bitmap;

public class ActionItem implements DescriptionProvider, MenuItemSource
{
    public final String label;
    public final Bitmap icon;
    public final int id;
    public final Object tag;
    public final String description;

    public ActionItem(int id, String label, Bitmap icon, Object tag, String description)
    {
        this.label = label;
        this.icon = icon;
        this.id = id;
        this.tag = tag;
        this.description = description;
    }

    /**
     * Leaves the description null.
     */
    public ActionItem(int id, String label, Bitmap icon, Object tag)
    {
        this(id, label, icon, tag, null);
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public Bitmap getIcon()
    {
        return icon;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * Always null, so ViewHolder.populate hides the second icon for these items.
     */
    @Override
    public Bitmap getSecondIcon()
    {
        return null;
    }
}
