package com.torlatra.awidget.pro.bookmarks;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * What the bookmark cache knows of one url: its favicon, when it was bookmarked, the browser
 * (folder) it came from, and whether the favicon has been downloaded.
 */
public class BookmarkEntry
{
    public final Bitmap icon;
    public final Date date;
    public final int folder;
    public final boolean downloaded;
    /**
     * Visit count; the browser providers read here don't supply it, so it stays 0.
     */
    public int count;

    public BookmarkEntry(Bitmap icon, Date date, int folder, boolean downloaded)
    {
        this.icon = icon;
        this.date = date;
        this.folder = folder;
        this.downloaded = downloaded;
    }
}
