/*
 * Turns one stored bookmark JSON string into its title with Bookmark.getTitleFromJson, for
 * GridWidget's title.
 */
package com.torlatra.awidget.pro.bookmarks;

import com.torlatra.awidget.pro.parts.Labeler;

class BookmarkKeyProvider implements Labeler<String> {

    final GridWidget widget;

    BookmarkKeyProvider(GridWidget widget) {
        this.widget = widget;
    }

    @Override
    public String label(String info) {
        return Bookmark.getTitleFromJson(info);
    }
}
