/*
 * Maps an item to its BookmarkEntry; ListItemState.updateFromEntries treats a null result as no
 * entry.
 */
package com.torlatra.awidget.pro.utils;

import com.torlatra.awidget.pro.bookmarks.BookmarkEntry;

public interface EntryResolver<T> {
    public BookmarkEntry resolveEntry(T from);
}
