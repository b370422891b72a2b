/*
 * Collects bitmaps as frames, stacks them top to bottom in one ARGB image, and writes that image
 * to the cache location of the given surrogate mode. It also writes a JSON record of each frame's
 * rectangle and keys. Callers add frames and optional names first, then call build; frames added
 * afterwards are not in the written record. On success the widget's surrogate mode is set to this
 * builder's mode, which SpriteSheet.loadSheet uses to find the files.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.base.util.check.Preconditions;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.actions.ActionHelper;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.utils.ArrayUtils;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class SpriteSheetBuilder {
    private final Kernel kernel;
    private final WidgetConfig widget;

    private final ArrayList<SpriteFrame> frames = new ArrayList<SpriteFrame>();
    /**
     * Sheet width is the widest frame and height the sum of frame heights, both taken after
     * scaling.
     */
    private int width = 0;
    private int height = 0;

    private final int cacheKey;
    private String[] bitmapNames;

    public SpriteSheetBuilder(Kernel kernel, WidgetConfig widget, int cacheKey) {
        // A zero mode would make cacheDir return null and loadSheet ignore the widget.
        Preconditions.checkArgument(cacheKey != 0);
        this.widget = widget;
        this.kernel = kernel;
        this.cacheKey = cacheKey;
    }

    public SpriteSheetBuilder addFrame(Bitmap bitmap, int... keys) {
        if (bitmap != null) {
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            final int iconSize = kernel.getLinkWidth();

            // A frame larger than the link width on either side is scaled so its longer side fits,
            // keeping the aspect ratio, e.g. a 192 by 144 bitmap with a link width of 96 gives
            // ratio 2 and becomes 96 by 72.
            if (iconSize < bmpWidth || iconSize < bmpHeight) {
                double ratio = (bmpWidth > bmpHeight ? bmpWidth : bmpHeight);
                ratio /= iconSize;

                if (ratio != 0) {
                    bmpWidth = (int) (bmpWidth / ratio);
                    bmpHeight = (int) (bmpHeight / ratio);
                    bitmap = BitmapUtils.resizeBitmap(kernel, bitmap, bmpWidth, bmpHeight);
                }
            }

            if (this.width < bmpWidth) {
                this.width = bmpWidth;
            }

            this.height += bmpHeight;
            this.frames.add(new SpriteFrame(bitmap, keys));
        }
        return this;
    }


    public boolean build() {
        try {
            CacheHeader header = new CacheHeader(widget.variant, widget.getType(),
                    widget.getBuild(kernel), widget.getTimeStamp(kernel));

            String nameString = CacheManager.widgetDirName(header.widgetId);
            if (width != 0 && height != 0) {

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    try {
                        Canvas canvas = new Canvas(bitmap);

                        int top = 0;
                        for (int i = 0; i < frames.size(); ++i) {
                            final SpriteFrame frame = frames.get(i);

                            // Every frame is drawn at x = 0, and its rectangle is recorded here so
                            // encodeSheet can write it.
                            canvas.drawBitmap(frame.bitmap, 0, top, null);
                            frame.setRegion(new Rect(0, top,
                                    frame.bitmap.getWidth(),
                                    frame.bitmap.getHeight() + top));

                            top += frame.bitmap.getHeight();
                        }

                        Analytics.trackSurrogate(this.width, this.height, frames.size(), header.widgetType);
                        return writeSheet(header, bitmap, nameString);

                    } finally {
                        // The sheet bitmap is recycled only after writeSheet has saved it, whether
                        // or not writing succeeded.
                        bitmap.recycle();
                    }
                }
            } else {
                Analytics.trackSurrogate(0, 0, 0, header.widgetType);
                // With a zero width or height, only a record with a zero image value is written,
                // and no PNG.
                return writeSheet(header, null, nameString);
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 99);
        }

        return false;
    }

    private boolean writeSheet(CacheHeader header, Bitmap bitmap, String nameString)
            throws org.json.JSONException {

        // Old files in both storage locations are removed before writing, so no stale sheet
        // remains beside the new one.
        CacheManager.clearCache(kernel, nameString);
        File cacheDir = CacheManager.cacheDir(kernel, cacheKey, true);

        if (cacheDir != null) {
            long crc = (bitmap == null ? 0L :
                    FileUtils.saveBitmapAsPng(bitmap, cacheDir, nameString + ".png")
            );

            String strData = encodeSheet(header, frames, crc, width, height, bitmapNames);
            if (FileUtils.writeTextFile(strData, cacheDir, nameString + ".awj")) {
                // The mode is stored only after the .awj file is written, so the widget switches
                // to this location only once its record exists.
                widget.setSurrogateMode(kernel, cacheKey);
                return true;
            }
        }
        return false;
    }

    private static String encodeSheet(CacheHeader header, ArrayList<SpriteFrame> frames,
                                      long crc, int width, int height, String[] bitmapNames) throws org.json.JSONException {

        ArrayList<SpriteRegion> regions = new ArrayList<SpriteRegion>();
        for (int i = 0; i < frames.size(); ++i) {
            regions.add(frames.get(i).getRegion());
        }

        SheetInfo items = new SheetInfo(crc, width, height, regions);
        return WidgetJson.toJson(header, items, bitmapNames).toString();
    }

    /**
     * Must run before build. Each name whose application icon loads gets a frame keyed altKey of
     * its position among the kept names, and bitmapNames keeps the same order, so bitmapForName's
     * index matches. Names without an icon are dropped, and an empty set leaves bitmapNames
     * unchanged.
     */
    public void setBitmapNames(HashSet<String> names) {
        int count = names.size();
        if (count > 0) {
            String[] strNames = new String[count];
            ArrayList<String> resultNames = new ArrayList<String>();
            names.toArray(strNames);

            for (int i = 0; i < count; ++i) {
                Bitmap bitmap = ActionHelper.getApplicationIcon(kernel, strNames[i]);
                if (bitmap != null) {
                    addFrame(bitmap, CacheKeys.altKey(resultNames.size()));
                    resultNames.add(strNames[i]);
                }
            }

            bitmapNames = ArrayUtils.listToStringArray(resultNames);
        }
    }

}
