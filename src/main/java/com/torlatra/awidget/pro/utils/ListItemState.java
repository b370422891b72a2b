/*
 * Holds per-item view state for a list: which tags are selected, icons and counts keyed by item
 * id, and whether each item was used within a recency window. updateFromEntries or
 * updateRecentFlags fill the recency flags from resolver callbacks, and isRecent reads them
 * afterwards. SelectionToggler flips the selection map when a row is clicked, and
 * joinSelectedNames collects the keys of the selected launcher items.
 */
package com.torlatra.awidget.pro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.bookmarks.BookmarkEntry;
import com.torlatra.awidget.pro.contracts.ListItem;
import com.torlatra.awidget.pro.launcher.LauncherItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ListItemState {
    /**
     * Only selected tags are stored, and unselecting removes the entry, so the map's keys are
     * exactly the selected set. Keys are matched by equals.
     */
    private final HashMap<Object, Boolean> selections = new HashMap<Object, Boolean>();
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
    private final SparseIntArray counts = new SparseIntArray();
    private final SparseBooleanArray recentFlags = new SparseBooleanArray();

    public final boolean isSelected(Object tag) {
        Boolean result = selections.get(tag);
        return result == null ? false : result;
    }

    public final void setSelected(Object tag, boolean selected) {
        if (selected) {
            selections.put(tag, true);
        } else {
            selections.remove(tag);
        }
    }

    public final Bitmap getIcon(int itemId) {
        return icons.get(itemId);
    }

    public final void putIcon(int itemId, Bitmap icon) {
        icons.put(itemId, icon);
    }

    /**
     * For each item, stores entry.count, or -1 when there is no entry, along with a recency flag.
     * Example: recencyDays 3 gives a window of 259,200,000 ms, so an entry dated two days ago is
     * recent and one dated four days ago is not. A thrown exception is reported and stops the
     * loop, and later items keep their old values.
     */
    public final <T extends ListItem> void updateFromEntries(
        ArrayList<T> items, EntryResolver<T> resolver, int recencyDays) {
        try {
            final int count = items.size();
            Date now = new Date();
            for (int i = 0; i < count; ++i) {
                T item = items.get(i);
                int id = item.getId();
                BookmarkEntry entry = resolver.resolveEntry(item);
                Date date = entry == null ? null : entry.date;
                Long stamp = date == null ? null : date.getTime();
                // The window excludes its edge, and a timestamp in the future gives a negative
                // age, so it counts as recent.
                recentFlags.put(id, stamp == null ? false : now.getTime() - stamp <
                    DateUtils.DAY_IN_MILLIS * recencyDays);
                counts.put(id, entry == null ? -1 : entry.count);
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 73);
        }
    }

    public final <T extends ListItem> void updateRecentFlags(
        ArrayList<T> items, TimestampResolver<T> resolver, int recencyDays) {
        try {
            final int count = items.size();
            Date now = new Date();
            for (int i = 0; i < count; ++i) {
                T item = items.get(i);
                int id = item.getId();
                // A null timestamp marks the item as not recent.
                Long stamp = resolver.resolveTimestamp(item);
                recentFlags.put(id, stamp == null ? false : now.getTime() - stamp <
                    DateUtils.DAY_IN_MILLIS * recencyDays);
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 73);
        }
    }

    public final boolean isRecent(int contactId) {
        // Ids that were never updated read as false.
        return recentFlags.get(contactId);
    }

    /**
     * Centres the icon on a transparent square whose side is the kernel's link width. With side
     * 48, a 40x32 icon is drawn at (4, 8). A larger icon gets negative offsets and is cropped
     * evenly on both sides.
     */
    public static Bitmap makeSquare(Kernel context, Bitmap icon) {
        int s = context.getLinkWidth();
        Bitmap displayIcon = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(displayIcon);
        canvas.drawBitmap(icon,
            (s - icon.getWidth()) / 2,
            (s - icon.getHeight()) / 2,
            null);
        return displayIcon;
    }

    public String joinSelectedNames(ArrayList<LauncherItem> launchItems) {
        StringBuilder b = new StringBuilder();
        for (LauncherItem item : launchItems) {
            // The item itself is used as the selection tag here, so it must equal the tag passed
            // to setSelected. Each selected key is followed by a newline, including the last.
            if (item != null && isSelected(item)) {
                b.append(item.getKey());
                b.append('\n');
            }
        }
        return b.toString();
    }
}
