/*
 * Predicate that decides, through a single method, whether a bookmark is kept.
 */
package com.torlatra.awidget.pro.bookmarks;

public interface BookmarkFilter
{
    public boolean matches(Bookmark bookmark);
}
