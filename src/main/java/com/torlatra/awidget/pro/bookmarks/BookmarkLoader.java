/*
 * Reads bookmarks for one folder from a browser content provider and returns them in cursor order.
 * For each URL not yet in the kernel's BookmarkCache it stores the decoded favicon, creation date
 * and folder, so later icon lookups can skip a download. It also sorts lists by title through
 * BookmarkTitleComparator and turns a cached icon into a rendered thumbnail.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.cache.IconRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class BookmarkLoader
{
    // Columns are read by index below, so the projection order matters.

    public static ArrayList<Bookmark> loadBookmarksFromProvider(Kernel kernel, int folder, Uri bookmarksUri)
    {
        final ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();

        // Index 0 (_id) is requested but never read; title, url, created and favicon are read at 1
        // to 4.
        final String[] projection = new String[]
                {
                        "_id",
                        "title",
                        "url",
                        "created",
                        "favicon"
                };

        try
        {
            // Passes the literal "bookmark" as the selection with no arguments and no sort order,
            // so rows come in whatever order the provider returns.
            Cursor cursor = kernel.getContentResolver().query(bookmarksUri, projection, "bookmark", null, null);

            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        BookmarkCache cache = kernel.getBookmarkManager();

                        while (true)
                        {
                            String title = cursor.getString(1);
                            // A row with a null URL is skipped.
                            String url = cursor.getString(2);
                            // The loop exits only when moveToNext fails, so skipping a row must
                            // advance the cursor before continuing.
                            if (url == null)
                            {
                                if (!cursor.moveToNext()) break;
                                continue;
                            }
                            url = url.trim();
                            Kernel.logVerbose(bookmarksUri.toString() + " " + url + " " + cursor.getColumnCount());
                            long dateLong = cursor.getLong(3);

                            // Provider data only seeds URLs the cache has not seen; an entry
                            // already in the cache keeps its icon, date and folder.
                            if (cache.getImage(url) == null)
                            {
                                Bitmap favicon;
                                byte[] data;

                                data = cursor.getBlob(4);
                                if (data != null)
                                {
                                    // decodeByteArray returns null for undecodable data, which is
                                    // stored like a missing favicon.
                                    favicon = BitmapFactory.decodeByteArray(data, 0, data.length);
                                }
                                else
                                {
                                    favicon = null;
                                }

                                cache.insertBookmarkInfo(url, favicon, new Date(dateLong), folder);
                            }

                            bookmarks.add(new Bookmark(kernel, url, title));
                            if (!cursor.moveToNext()) break;
                        }
                    }
                }
                finally
                {
                    // Closes the cursor even when reading a row throws.
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged; the bookmarks read before it are still returned.
            Kernel.logException(e);
        }

        return bookmarks;
    }

    public static void sortBookmarks(Kernel kernel, ArrayList<Bookmark> bookmarks)
    {
        // Sorts the list in place, ignoring case.
        Collections.sort(bookmarks, new BookmarkTitleComparator());
    }

    public static Bitmap getBookmarkThumbnail(Kernel kernel, Bookmark bookmark)
    {
        // Locks on the kernel, a different lock from the one BookmarkCache uses for its URL map.
        synchronized (kernel)
        {
            BookmarkEntry cached = kernel.getBookmarkManager().getImage(bookmark.getUrlKey());
            Bitmap image = cached == null ? null : cached.icon;
            // Null when the URL has no entry or the entry has no icon; otherwise the bitmap is
            // wrapped in a drawable and rendered by IconRenderer.
            return (image == null) ? null : IconRenderer.drawableIcon(kernel, new BitmapDrawable(kernel.getResources(), image));
        }
    }
}
