/*
 * Resolves a bookmark to its BookmarkEntry for the selector's selection store. It looks the entry
 * up by the bookmark's getUrl value, and a null bookmark yields null.
 */
package com.torlatra.awidget.pro.bookmarks;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.EntryResolver;

class BookmarkInfoLookup implements EntryResolver<Bookmark> {

    final ActivityBookmarksSelector selector;
    final Kernel kernel;

    BookmarkInfoLookup(ActivityBookmarksSelector selector, Kernel kernel) {
        this.selector = selector;
        this.kernel = kernel;
    }

    @Override
    public BookmarkEntry resolveEntry(Bookmark record) {
        return record == null ? null : kernel.getBookmarkManager().getImage(record.getUrl());
    }
}
