/*
 * Per-kernel in-memory store with two maps: folder id to the bookmarks read from the browser,
 * filled lazily, and URL to a BookmarkEntry holding icon, date, folder and a downloaded flag.
 * Access to the URL map is synchronized on this object; the folder map is not. addImage records
 * download results and insertBookmarkInfo records provider data, each replacing an existing entry
 * by a new one that keeps earlier fields. parseBookmarks turns stored JSON strings into Bookmark
 * objects.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.intents.BrowserHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public final class BookmarkCache
{
    private final HashMap<String, BookmarkEntry> imageCache = new HashMap<String, BookmarkEntry>();
    private SparseArray<BookmarkFolder> folderCache = new SparseArray<BookmarkFolder>();

    private final Kernel kernel;

    public BookmarkCache(Kernel kernel)
    {
        this.kernel = kernel;
    }

    public BookmarkFolder getFolder(int folder)
    {
        // A folder is loaded from the browser only on its first request; later calls return the
        // same object.
        BookmarkFolder bookmarkFolder = folderCache.get(folder);
        if (bookmarkFolder == null)
        {
            ArrayList<Bookmark> bookmarks = BrowserHelper.getBookmarks(kernel, folder);
            // A null result becomes an empty list, so an unavailable folder is cached as empty and
            // not queried again.
            bookmarks = bookmarks == null ? new ArrayList<Bookmark>() : bookmarks;
            bookmarkFolder = new BookmarkFolder(folder, bookmarks);
            folderCache.append(folder, bookmarkFolder);
        }
        return bookmarkFolder;
    }

    public ArrayList<Bookmark> parseBookmarks(String[] itemStrings)
    {
        ArrayList<Bookmark> bookmarkList = new ArrayList<Bookmark>();

        // Null strings are skipped and malformed ones are logged and dropped, so the result can be
        // shorter than the input.
        for (int i = 0; i < itemStrings.length; ++i)
        {
            try
            {
                String data = itemStrings[i];

                if (data != null)
                {
                    bookmarkList.add(new Bookmark(kernel, data));
                }
            }
            catch (JSONException e)
            {
                Kernel.logException(e);
            }
        }

        return bookmarkList;
    }

    public BookmarkEntry getImage(String url)
    {
        synchronized (this)
        {
            return imageCache.get(url);
        }
    }

    /**
     * Marks the URL as downloaded; a null bitmap keeps any earlier icon, and a URL seen for the
     * first time gets no date and folder -1.
     */
    public void addImage(String url, Bitmap bitmap)
    {
        synchronized (this)
        {
            Kernel.logVerbose("addImage.1: '" + url + "' " + imageCache.size());
            BookmarkEntry entry = imageCache.get(url);

            if (entry == null)
            {
                entry = new BookmarkEntry(bitmap, null, -1, true);
                imageCache.put(url, entry);
            }
            else
            {
                imageCache.remove(url);
                // Keeps the provider's date and folder and only replaces the icon when a bitmap
                // was passed.
                entry = new BookmarkEntry(bitmap == null ? entry.icon : bitmap, entry.date, entry.folder, true);
                imageCache.put(url, entry);
            }
            Kernel.logVerbose("addImage.2: '" + url + "' " + imageCache.size());
        }
    }

    /**
     * For a new URL stores everything with downloaded false; for a known URL the time and folder
     * arguments are ignored and only a non-null bitmap replaces the icon.
     */
    public void insertBookmarkInfo(String url, Bitmap bitmap, Date time, int folder)
    {
        synchronized(this)
        {
            Kernel.logVerbose("insertAddBookmarkInfo.1: '" + url + "' " + imageCache.size());
            BookmarkEntry entry = imageCache.get(url);

            if (entry == null)
            {
                entry = new BookmarkEntry(bitmap, time, folder, false);
                imageCache.put(url, entry);
            }
            else
            {
                imageCache.remove(url);
                entry = new BookmarkEntry(bitmap == null ? entry.icon : bitmap, entry.date, entry.folder, entry.downloaded);
                imageCache.put(url, entry);
            }
            Kernel.logVerbose("insertAddBookmarkInfo.2: '" + url + "' " + imageCache.size());
        }
    }
}
