/*
 * Pairs a folder id with the bookmark list loaded for it; the references are final, but the list
 * itself can still be modified.
 */
package com.torlatra.awidget.pro.bookmarks;

import java.util.ArrayList;

public class BookmarkFolder
{
    public final int folderId;
    public final ArrayList<Bookmark> bookmarks;

    public BookmarkFolder(int folderId, ArrayList<Bookmark> bookmarks)
    {
        this.folderId = folderId;
        this.bookmarks = bookmarks;
    }
}
