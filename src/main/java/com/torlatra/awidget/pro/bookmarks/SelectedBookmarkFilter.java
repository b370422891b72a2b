/*
 * Keeps only the bookmarks checked in the selector's selectionStore. finishWithResult uses it to
 * build the returned list.
 */
package com.torlatra.awidget.pro.bookmarks;

class SelectedBookmarkFilter implements BookmarkFilter {
    final ActivityBookmarksSelector selector;

    SelectedBookmarkFilter(ActivityBookmarksSelector selector) {
        this.selector = selector;
    }

    @Override
    public boolean matches(Bookmark record) {
        return selector.selectionStore.isSelected(record);
    }
}
