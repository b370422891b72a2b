package com.torlatra.awidget.pro.bookmarks;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.launcher.LauncherListUtils;
import com.torlatra.awidget.pro.utils.ArrayUtils;
import com.torlatra.awidget.pro.utils.LineUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Converts between bookmark lists and newline-separated JSON text.
 */
public class BookmarkListHelper {

    /***
     * add json strings to array
     * @param keys array for adding array elements
     * @param info json strings
     */
    public static void addKeysFromString(ArrayList<String> keys, String info) {
        LauncherListUtils.parseLinesInto(keys, info);
    }

    /***
     * create json string in order to use in settings
     * @param keys array with json strings
     * @return string of json
     */
    public static String serializeKeys(ArrayList<String> keys) {
        return LineUtils.joinListLines(keys);
    }

    public static final ArrayList<Bookmark> loadBookmarks(Context context, ArrayList<String> keys) {
        return Kernel.fromContext(context).getBookmarkManager().parseBookmarks(ArrayUtils.listToStringArray(keys));
    }

    /***
     * read bookmarks from data and add them to the bookmark list
     * @param context context
     * @param result list for results
     * @param data source of data for filling list
     */
    public static void loadBookmarksInto(Context context, ArrayList<Bookmark> result, String data) {
        final ArrayList<String> ordering = new ArrayList<String>();
        LineUtils.splitLinesInto(data, ordering);
        // Loaded bookmarks are appended; entries already in result stay.
        result.addAll(loadBookmarks(context, ordering));
    }

    /***
     * convert list to string and to save
     * @param bookmarks list of bookmarks
     * @param filter bookmark filter for filter bookmark list
     * @return json bookmark string
     */
    public static String buildBookmarkText(ArrayList<Bookmark> bookmarks, BookmarkFilter filter) {
        // Each JSON entry ends with a newline, the last one included; no matching bookmarks gives
        // no text.
        final StringBuilder sb = new StringBuilder();
        final int size = bookmarks.size();
        for (int i = 0; i < size; i++) {
            try {
                final Bookmark c = bookmarks.get(i);
                if (filter == null || filter.matches(c)) {
                    sb.append(c.toJson());
                    sb.append('\n');
                }
            } catch (JSONException e) {
                // A bookmark that fails to serialize is reported and skipped; the rest are still
                // written.
                Kernel.reportExceptionWithCode(e, 70);

            }
        }
        return sb.toString();
    }

}
