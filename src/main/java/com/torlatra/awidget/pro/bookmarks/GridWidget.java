/*
 * Widget configuration for a bookmark grid. It keeps the widget's bookmarks as a list of JSON
 * strings, which the constructor loads from the ListBookmarks setting and saveBookmarks writes
 * back. createItems and createItem turn those strings into ShortcutItems, getTitle joins their
 * titles, and the default-item methods pass the same key list to ContactPickerUtils.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfigBase;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.parts.ContactPickerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GridWidget extends WidgetConfigBase {

    /**
     * One JSON string per bookmark, kept in display order. The item, title and default-item
     * methods all read this list.
     */
    private final ArrayList<String> bookmarkKeys = new ArrayList<String>();

    public GridWidget(int appWidgetId, Context context, WidgetSettings settings, String resolvedId) {
        super(context, settings, 3, appWidgetId);
        if (resolvedId != null) {
            setGroup(context, resolvedId);
        }
        BookmarkListHelper.addKeysFromString(bookmarkKeys, getSetting(context, "ListBookmarks"));
    }

    @Override
    public String getKeyForFlag(int i) {
        // Flag 1 is stored under "HideMoreButton"; every other flag uses the base class key.
        return i == 1 ? "HideMoreButton" : super.getKeyForFlag(i);
    }

    @Override
    public String getTitle(Context context) {
        return ContactPickerUtils.joinLabels(context, bookmarkKeys, new BookmarkKeyProvider(this));
    }

    @Override
    public ArrayList<ShortcutItem> createItems(Context context) {
        final ArrayList<ShortcutItem> res = new ArrayList<ShortcutItem>();
        // A string that fails to parse is logged and skipped, so the result can be shorter than
        // bookmarkKeys.
        for (String info : bookmarkKeys) {
            try {
                final Bookmark res2 = new Bookmark(context, info);
                res.add(new ShortcutItem(res2));
            } catch (Exception e) {
                Kernel.logException(e);
            }
        }
        return res;
    }

    @Override
    public ShortcutItem createItem(Context context, int requestedId) {
        ShortcutItem shortcutItem = null;
        // The first string whose id matches wins. If none matches, or every matching string fails
        // to parse, the result is null.
        for (String info : bookmarkKeys) {
            try {
                final int id = Bookmark.loadId(context, info);
                if (id != requestedId) continue;

                final Bookmark bookmark = new Bookmark(context, info);
                shortcutItem = new ShortcutItem(bookmark);
                break;
            } catch (JSONException e) {
                Kernel.logException(e);
            }
        }
        return shortcutItem;
    }


    @Override
    public Integer getDefaultValue(Context context) {
        return ContactPickerUtils.getDefaultItemId(context, getSettings(), bookmarkKeys, 3);
    }

    @Override
    public void applyItem(Context context, Integer itemId) {
        ContactPickerUtils.setDefaultItem(context, getSettings(), itemId, bookmarkKeys, 3);
    }

    /***
     * store the bookmarks as json strings in the widget settings
     * @param context context
     * @param records bookmarks to store
     */
    public final void saveBookmarks(Context context, List<Bookmark> records) {
        // The stored keys are replaced entirely. A bookmark whose toJson fails is dropped before
        // the new list is saved.
        bookmarkKeys.clear();
        for (Bookmark c : records) {
            try {
                bookmarkKeys.add(c.toJson());
            } catch (JSONException e) {
                Kernel.logException(e);
            }
        }
        setSetting(context, "ListBookmarks", BookmarkListHelper.serializeKeys(bookmarkKeys));
    }

    /**
     * Returns a new list, so callers can add or remove entries without changing the widget's own
     * keys.
     */
    public final ArrayList<String> copyBookmarkKeys() {
        final ArrayList<String> copy = new ArrayList<String>(bookmarkKeys.size());
        for (String c : bookmarkKeys) {
            copy.add(c);
        }
        return copy;
    }
}
