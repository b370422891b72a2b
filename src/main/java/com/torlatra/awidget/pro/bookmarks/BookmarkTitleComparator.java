/*
 * Orders bookmarks by display title ignoring case, and is used by BookmarkLoader.sortBookmarks to
 * sort in place.
 */
package com.torlatra.awidget.pro.bookmarks;

import java.util.Comparator;

final class BookmarkTitleComparator implements Comparator<Bookmark>
{
    @Override
    public int compare(Bookmark lhs, Bookmark rhs)
    {
        return compareTitles(lhs, rhs);
    }

    public int compareTitles(Bookmark lhs, Bookmark rhs)
    {
        String lhsTitle = lhs.getDisplayTitle();
        String rhsTitle = rhs.getDisplayTitle();
        // A null title makes the pair compare equal, so bookmarks with null titles keep no defined
        // position relative to others.
        return (lhsTitle == null || rhsTitle == null) ? 0 : lhsTitle.compareToIgnoreCase(rhsTitle);
    }
}
