/*
 * Reads the older single-image widget cache, which is a PNG plus a .crc text file, and renders
 * single icons for launcher and group items. loadSheetBitmap finds the storage location from the
 * widget's surrogate mode and reads the .crc file through readCrcFile. It accepts the PNG only
 * when the file's first line equals cacheKey for the widget; otherwise it clears all cached files
 * for that widget. The .crc file's second line is returned with the bitmap so SpriteSheet can
 * split the image.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.FileUtils;
import com.torlatra.awidget.pro.utils.Pair;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

@Deprecated()
public final class BitmapCacheLoader {

    /**
     * Key built from a key version, the widget time stamp and the screen density.
     */
    public static long cacheKey(Kernel app, WidgetConfig widget) {
        final int KEY_VERSION = 1;
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(String.valueOf(KEY_VERSION));
        strBuilder.append(String.valueOf(widget.getTimeStamp(app)));
        strBuilder.append(String.valueOf(
                app.getResources().getDisplayMetrics().densityDpi));
        // The concatenated string, e.g. "1" + time stamp + "320" on a 320 dpi screen, is hashed,
        // so a new time stamp or density gives a different key and makes loadSheetBitmap reject
        // the stored image.
        return strBuilder.toString().hashCode();
    }

    /**
     * Returns (0, null) when the file is missing, empty or fails to parse; otherwise the first
     * line read as a number and the second line, which may be null.
     */
    private static Pair<Long, String> readCrcFile(File cacheDir, String name) {
        Pair<Long, String> result =
                new Pair<Long, String>(Long.valueOf(0), null);

        try {
            File crcFile = new File(cacheDir, name + ".crc");

            if (!crcFile.exists()) {
                return result;
            }

            BufferedReader reader = new BufferedReader(new FileReader(crcFile));
            try {
                String crc = reader.readLine();
                if (crc != null) {
                    String strNames = reader.readLine();
                    result = new Pair<Long, String>(Long.valueOf(crc.trim()), strNames);
                }
            } finally {
                // Closing in finally releases the file even when the number fails to parse.
                reader.close();
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 14);
            result = new Pair<Long, String>(Long.valueOf(0), null);
        }
        return result;
    }

    public static Pair<Bitmap, String> loadSheetBitmap(Kernel app, WidgetConfig widget) {
        Pair<Bitmap, String> result = null;
        int cacheKey = widget.getSurrogateMode(app);

        if (cacheKey != 0) {
            File cacheDir = CacheManager.cacheDir(app, cacheKey, false);
            if (cacheDir != null) {
                String nameString = CacheManager.widgetDirName(widget.variant);
                Pair<Long, String> cacheChecksum = readCrcFile(cacheDir, nameString);

                // A zero value, which readCrcFile gives for any missing or bad file, never counts
                // as a match, so every such case wipes the widget's files.
                if (cacheChecksum.first.longValue() != cacheKey(app, widget) ||
                        cacheChecksum.first.longValue() == 0) {
                    CacheManager.clearCache(app, nameString);
                } else {
                    Bitmap bmp = FileUtils.decodeFileBitmap(cacheDir + "/" + nameString + ".png");
                    result = (bmp == null ? null : new Pair<Bitmap, String>(bmp, cacheChecksum.second));
                }
            }
        }
        return result;
    }

    public static Bitmap renderLauncherIcon(Kernel app, LauncherItem listItem) {
        // Holds the Kernel object's monitor while drawing, so it runs one at a time with any other
        // code synchronized on that same object.
        synchronized (app) {
            return IconRenderer.drawableIcon(app, app.getPartsFactory().getDrawable(listItem));
        }
    }

    public static Bitmap renderGroupIcon(Kernel app, GroupItem item) {
        final int groupIconSize = app.getLinkWidth();
        // Items with bit 1 of order set get no icon; others get their loaded icon scaled to a
        // square of the link width, or null when none loads.
        if (!ValueUtils.isBitSet(1, item.order)) {
            Bitmap bitmap = IconLoader.loadItemIcon(app, item);
            if (bitmap != null) {
                return BitmapUtils.resizeBitmap(app, bitmap, groupIconSize, groupIconSize);
            }
        }
        return null;
    }

}
