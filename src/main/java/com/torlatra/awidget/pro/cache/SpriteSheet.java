/*
 * Loads a widget's cached sheet image and serves cropped pieces of it by key tuple or by
 * application name. When the widget's build number is at least 199, loadSheet reads the newer .awj
 * JSON record and validates it against the widget and the PNG on disk. Otherwise it falls back to
 * buildSheet, which splits the older single PNG into regions. The constructor indexes regions by
 * CacheKeys.encode, and bitmapForName maps a name's position in the stored array to altKey of that
 * position.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.LongSparseArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.FileUtils;
import com.torlatra.awidget.pro.utils.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SpriteSheet {
    private final Bitmap bitmap;
    private final LongSparseArray<SpriteRegion> regions =
            new LongSparseArray<SpriteRegion>();

    /**
     * Application names in altKey order; null for sheets built from the older format, so name
     * lookups there return null.
     */
    private final String[] keys;

    /**
     * Returns a new bitmap cut from the sheet at the region for the given keys, or null when no
     * region has that encoded key.
     */
    public Bitmap bitmapForKeys(int... keys) {
        SpriteRegion region = findRegion(keys);
        if (region != null) {
            if (Build.VERSION.SDK_INT < 9)
                return BitmapUtils.cropBitmap(bitmap, region.bounds);

            return Bitmap.createBitmap(bitmap, region.bounds.left, region.bounds.top,
                    region.bounds.width(), region.bounds.height());
        }
        return null;
    }

    public Bitmap bitmapForName(String strKey) {
        if (keys == null)
            return null;

        for (int i = 0; i < keys.length; ++i) {
            if (strKey.equals(keys[i])) {
                return bitmapForKeys(CacheKeys.altKey(i));
            }
        }
        return null;
    }

    private SpriteRegion findRegion(int[] keys) {
        return regions.get(CacheKeys.encode(keys));
    }

    private SpriteSheet(ArrayList<SpriteRegion> srcRegions, Bitmap bitmap, String[] keys) {
        this.bitmap = bitmap;
        this.keys = keys;

        for (int i = 0; i < srcRegions.size(); ++i) {
            SpriteRegion sr = srcRegions.get(i);
            long key = CacheKeys.encode(sr.keys);
            // When two regions encode to the same key, the first one is kept.
            if ((regions.get(key)) == null) {
                regions.append(key, sr);
            }
        }
    }

    public static SpriteSheet loadSheet(Kernel app, WidgetConfig widget) {
        SpriteSheet result = null;
        // A surrogate mode of 0 yields no sheet; any other mode selects the storage location
        // passed to cacheDir.
        int key = widget.getSurrogateMode(app);
        if (key != 0) {
            File cacheDir = CacheManager.cacheDir(app, key, false);
            if (cacheDir != null) {
                String dirName = CacheManager.widgetDirName(widget.variant);
                String strBuild = null;
                if (widget.getBuild(app) >= 199) {
                    strBuild = FileUtils.readTextFile(cacheDir, dirName + ".awj");
                }

                // With no .awj text, because the build is older or the file is missing, the older
                // PNG and .crc pair is used instead.
                if (strBuild == null) {
                    result = buildSheet(app, widget, key);
                } else {
                    try {
                        JSONObject json = new JSONObject(strBuild);
                        if (json != null) {
                            CacheHeader header = WidgetJson.parseHeader(json);
                            SheetInfo info = WidgetJson.parseItems(json);
                            String[] strKeys = WidgetJson.parseApps(json);

                            String strImage = cacheDir + "/" + dirName + ".png";
                            // A stored value of 0 marks a sheet written without an image, so no
                            // PNG is read.
                            Bitmap bitmap = (info.crc != 0L ? FileUtils.decodeFileBitmap(strImage) : null);

                            // The record is rejected and all the widget's files are removed in
                            // these cases: parsing gave nothing, or the time stamp or variant
                            // differs from the header. For an image sheet it is also rejected when
                            // the PNG is missing, its length differs from the stored value, or its
                            // size differs from the stored width and height.
                            if (header == null || info == null ||
                                    widget.getTimeStamp(app) != header.saveTime ||
                                    header.widgetId != widget.variant ||
                                    (info.crc != 0L && (bitmap == null ||
                                            info.crc != FileUtils.getFileLength(strImage) ||
                                            bitmap.getWidth() != info.width || bitmap.getHeight() != info.height))) {
                                CacheManager.clearCache(app, dirName);
                            } else {
                                result = new SpriteSheet(info.regions, bitmap, strKeys);
                            }
                        }
                    } catch (Exception e) {
                        // A parse or read error is reported and leaves the result null without
                        // clearing the files.
                        Kernel.reportExceptionWithCode(e, 70);
                    }
                }
            }
        }
        return result;
    }

    @Deprecated()
    public static int smallCellSize(Kernel app) {
        return (int) (app.getButtonPressedWidth() * 0.7);
    }

    @Deprecated()
    public static int largeCellSize(Kernel app) {
        return (int) (app.getLinkWidth() * 0.7);
    }

    /**
     * Rebuilds regions for the older format: a contact widget's image becomes one full-key region,
     * while other types are cut into per-item strips keyed by pieceKey of the item index. Group
     * widgets ignore the stored name string, so all their strips are kept.
     */
    private static SpriteSheet buildSheet(Kernel app, WidgetConfig widget, int key) {
        SpriteSheet result = null;

        Pair<Bitmap, String> bitmapInfo = BitmapCacheLoader.loadSheetBitmap(app, widget);
        Bitmap bitmap = bitmapInfo == null ? null : bitmapInfo.first;

        if (bitmap != null) {
            if (widget.getType() == WidgetTypes.WIDGET_TYPE_CONTACT) {
                ArrayList<SpriteRegion> regions = new ArrayList<SpriteRegion>(1);
                regions.add(new SpriteRegion(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        CacheKeys.fullKey()));
                result = new SpriteSheet(regions, bitmap, null);
            } else {
                final boolean isGroup = widget.getType() == WidgetTypes.WIDGET_TYPE_GROUP;
                final String strBitmaps = isGroup ? null : bitmapInfo.second;
                final int cellSize = isGroup ? smallCellSize(app) : largeCellSize(app);

                ArrayList<ShortcutItem> items = widget.createItems(app);
                ArrayList<Rect> rects = splitRects(app, bitmap, cellSize, items, strBitmaps);

                ArrayList<SpriteRegion> regions = new ArrayList<SpriteRegion>(rects.size());
                for (int i = 0; i < rects.size(); ++i) {
                    Rect rect = rects.get(i);
                    if (rect != null) {
                        regions.add(new SpriteRegion(rect, CacheKeys.pieceKey(i)));
                    }
                }
                result = new SpriteSheet(regions, bitmap, null);
            }
        }
        return result;
    }

    /**
     * Cuts the image into consecutive strips as tall as it is wide, one per item. E.g. a 64 by 192
     * image with three items gives tops 0, 64 and 128, and the last bottom is clamped to 191. A
     * '0' at position i of the name string gives a null entry, but the offset still advances, so
     * later strips keep their index.
     */
    private static ArrayList<Rect> splitRects(Kernel app, Bitmap bitmap, int cellSize, List<ShortcutItem> items, String bitmaps) {
        int nowPixel = 0;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        final int maxPixels = height;
        ArrayList<Rect> rects = new ArrayList<Rect>(items.size());

        for (int i = 0; i < items.size(); ++i) {
            final int nowOld = nowPixel;
            nowPixel += width;
            if (bitmaps == null || bitmaps.charAt(i) != '0') {
                rects.add(new Rect(0, nowOld, width,
                        (nowPixel >= maxPixels ? height - 1 : nowPixel)));
            } else {
                rects.add(null);
            }
        }
        return rects;
    }
}
