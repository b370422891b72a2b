/*
 * Supplies a bookmark's icon to the settings screen. It looks up the bookmark's url key in the
 * kernel's bookmark manager, reached through the activity's SettingsPage, and returns null when
 * there is no entry.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.parts.BitmapLoader;

class BookmarkIconProvider implements BitmapLoader<Bookmark> {

    final ActivityBookmarkSettings activity;

    BookmarkIconProvider(ActivityBookmarkSettings activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap load(Bookmark record) {
        final BookmarkEntry bookmarkEntry = activity.menuHelper.kernel.getBookmarkManager().getImage(record.getUrlKey());
        return bookmarkEntry == null ? null : bookmarkEntry.icon;
    }

}
