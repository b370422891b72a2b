/*
 * Immutable settings for the selector dialogs: the title, and whether ViewHolder shows each row's
 * icons and description. The one-argument constructor turns both off.
 */
package com.torlatra.awidget.pro.utils;

public class DialogOptions
{
    public final String title;
    public final boolean showImages;
    public final boolean showDescriptions;

    public DialogOptions(String title)
    {
        this(title, false, false);
    }

    public DialogOptions(String title, boolean showImages, boolean showDescriptions)
    {
        this.title = title;
        this.showImages = showImages;
        this.showDescriptions = showDescriptions;
    }
}
