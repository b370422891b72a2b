/*
 * Stores, loads and tracks user-chosen images for widget shortcuts, keyed by strings of the form
 * "custom:<name>|<path>". Incoming images are decoded from a content Uri or a file path, drawn
 * fit-centered onto a square canvas whose side is the kernel's link width, and written as PNG
 * files to the customimages storage directory. File names begin with "<widgetId>_", and the
 * per-widget listing, deletion and migration all rely on that prefix. loadBitmap reads a key back,
 * preferring the saved file named in the key and falling back to decoding the original path.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.format.Time;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.FileUtils;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public final class CustomImages {

    /**
     * Null parts become empty. For example, makeKey("7_20240101T120000.png", null) gives
     * "custom:7_20240101T120000.png|". The name must not contain '|' because extractPart splits at
     * the first one.
     */
    public static String makeKey(String name, String path) {
        StringBuilder result = new StringBuilder();
        result.append("custom:");
        result.append(name != null ? name : "");
        result.append("|");
        result.append(path != null ? path : "");
        return result.toString();
    }

    /**
     * Looks up the picked image's file path in the DATA column of the returned Uri. It returns
     * null when the query yields no cursor, the cursor has no rows, or the column is absent. The
     * cursor is closed on every path.
     */
    public static String getPathFromIntent(Activity activity, Intent data) {
        Uri selectedImageUri = data.getData();

        String filePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
            }
        } finally {
            cursor.close();
        }

        return filePath;
    }

    /**
     * decodeBitmap already returns a squared copy with its source recycled, and saveSquaredBitmap
     * recycles that copy after writing. The result is the saved file name, or null when decoding
     * or saving fails.
     */
    public static String saveFromUri(Kernel kernel, String uri, int widgetId) {
        Bitmap bitmap = decodeBitmap(kernel, uri);
        return saveSquaredBitmap(kernel, widgetId, bitmap);
    }

    /**
     * Recycles the bitmap it is given, so callers must not use it afterwards.
     */
    private static String saveSquaredBitmap(Kernel kernel, int widgetId, Bitmap bitmap) {
        String name = null;
        if (bitmap == null) {
            name = null;
        } else {
            name = saveBitmapFile(kernel, bitmap, widgetId);
            bitmap.recycle();
        }
        return name;
    }

    /**
     * The caller's bitmap is only drawn from and is not recycled here. The squared copy is
     * recycled after saving. No bitmap (a picture that failed to download) saves nothing.
     */
    public static String saveBitmap(Kernel kernel, Bitmap bitmap, int widgetId) {
        Bitmap squareBitmap = bitmap == null ? null : squareBitmap(kernel, bitmap);
        return saveSquaredBitmap(kernel, widgetId, squareBitmap);
    }

    /**
     * Returns a new square bitmap and recycles the full-size decode in both paths, so only the
     * small copy stays in memory.
     */
    private static Bitmap decodeBitmap(Kernel kernel, String uri) {
        // From KitKat on, the string is first tried as a content Uri. A null result or any
        // exception, which is reported, falls through to treating the same string as a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Uri uriObj = Uri.parse(uri);
            if (uriObj != null) {
                try {
                    Bitmap bitmap = readBitmapFromUri(kernel, uriObj);
                    if (null != bitmap) {
                        try {
                            return squareBitmap(kernel, bitmap);
                        } finally {
                            bitmap.recycle();
                        }
                    }
                } catch (Exception e) {
                    Kernel.reportExceptionWithContext(e, 125, uri);
                }
            }
        }

        Bitmap bitmap = FileUtils.decodeFileBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        try {
            return squareBitmap(kernel, bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The side length comes from kernel.getLinkWidth(). The original is scaled to fit inside the
     * square and centered, and the uncovered strips stay transparent in the ARGB_8888 result.
     */
    private static Bitmap squareBitmap(Kernel kernel, Bitmap originalBitmap) {
        int iconSize = kernel.getLinkWidth();
        Bitmap result = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originalBitmap, new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                centeredRect(iconSize, iconSize, originalBitmap.getWidth(), originalBitmap.getHeight()),
                null);
        return result;
    }

    /**
     * Fits a source of srcWidth by srcHeight inside the bounds while keeping its aspect ratio. For
     * a 100x100 bound, a 200x100 source has ratio 2, so its height becomes 100*100/200 = 50 and
     * the result is Rect(0, 25, 100, 75). A 50x100 source gives Rect(25, 0, 75, 100).
     */
    private static Rect centeredRect(int boundsWidth, int boundsHeight, int srcWidth, int srcHeight) {
        // A zero height would divide by zero in the ratio, so an empty rect is returned instead
        // and nothing is drawn.
        if (boundsHeight == 0 || srcHeight == 0) {
            return new Rect(0, 0, 0, 0);
        }

        int scaledWidth = srcWidth;
        int scaledHeight = srcHeight;
        double ratio = (double) srcWidth / srcHeight;

        if (ratio < 1.0) {
            scaledWidth = (int) ((double) (boundsWidth * srcWidth) / srcHeight);
            scaledHeight = boundsHeight;
        } else {
            scaledHeight = (int) ((double) (boundsHeight * srcHeight) / srcWidth);
            scaledWidth = boundsWidth;
        }

        int left = (int) ((double) boundsWidth / 2 - (double) scaledWidth / 2);
        int top = (int) ((double) boundsHeight / 2 - (double) scaledHeight / 2);

        return new Rect(left, top, left + scaledWidth, top + scaledHeight);
    }

    /**
     * Writes the bitmap as "<widgetId>_<local time>.png" and reports success only if the file
     * exists afterwards. It returns null when the directory is unavailable or no file appeared.
     */
    public static String saveBitmapFile(Kernel kernel, Bitmap bitmap, int widgetId) {
        File directory = FileUtils.getStorageDir(kernel, "customimages", true, true);
        if (directory != null) {
            // The name is precise only to the second, so two saves for the same widget within one
            // second produce the same file name.
            String name = makeFileName(true, widgetId) + ".png";
            FileUtils.saveBitmapAsPng(bitmap, directory, name);
            if (new File(directory, name).exists()) {
                return name;
            }
        }

        return null;
    }

    /**
     * The boolean argument does not affect the result. Widget 7 saved at 12:00:00 gives "7_"
     * followed by the formatted date, then "T", then "120000".
     */
    private static String makeFileName(boolean withSlotId, int widgetId) {
        Time today = new Time();
        today.setToNow();

        return String.valueOf(widgetId) + "_" + today.format("%Y%m%dT%H%M%S");
    }

    /**
     * A null key counts as not custom.
     */
    public static boolean isCustomKey(String key) {
        return null != key && key.startsWith("custom:");
    }

    public static boolean isBuiltInKey(String key) {
        return key.charAt(0) == '*';
    }

    /**
     * Keys starting with '*' load the bundled bookmarks drawable. Any other key is read as a
     * custom key: first the saved file named in its name part, then the original path in its path
     * part, which is decoded and squared again. The result is null when both fail.
     */
    public static Bitmap loadBitmap(Kernel kernel, String key) {
        Bitmap result = null;

        if (!isBuiltInKey(key)) {
            String fileName = extractPart(kernel, key, false);
            if (null != fileName && 0 != fileName.length()) {
                File directory = FileUtils.getStorageDir(kernel, "customimages", true, true);
                if (directory != null) {
                    // Saved files were squared before they were written, so they are returned as
                    // decoded, without squaring again.
                    result = FileUtils.decodeFileBitmap(directory.toString() + "/" + fileName);
                    if (result != null) {
                        return result;
                    }
                }
            }

            String path = extractPart(kernel, key, true);
            if (null != path && 0 != path.length()) {
                result = decodeBitmap(kernel, path);
            }
        }
        else
        {
            result = BitmapUtils.drawableResToBitmap(kernel.getAppResources(), R.drawable.bookmarks);
        }
        return result;
    }

    /**
     * Drops the "custom:" prefix and splits at the first '|'. It returns the part after it when
     * returnPath is true and the part before it otherwise, or null when no '|' is present.
     */
    public static String extractPart(Kernel kernel, String key, boolean returnPath) {
        key = key.substring("custom:".length(), key.length());
        int divIndex = key.indexOf('|');
        if (divIndex == -1) {
            return null;
        }
        if (returnPath) {
            return key.substring(divIndex + 1, key.length());
        } else {
            return key.substring(0, divIndex);
        }
    }

    /**
     * Counts every file in the directory, whatever widget it belongs to.
     */
    public static int countSavedImages(Kernel kernel) {
        File directory = FileUtils.getStorageDir(kernel, "customimages", true, true);
        if (directory == null)
        {
            return 0;
        }
        int count = directory.listFiles((FilenameFilter) null).length;

        return count;
    }

    /**
     * Appends to both lists in step: each decodable file whose name starts with "<widgetId>_" adds
     * its bitmap and a key with an empty path part. Files that fail to decode are skipped in both
     * lists.
     */
    public static void loadSlotImages(Kernel kernel, ArrayList<Bitmap> bitmaps, ArrayList<String> shortcutKeys, int widgetId) {
        File directory = FileUtils.getStorageDir(kernel, "customimages", true, true);
        if (directory == null) {
            return;
        }
        final File files[] = directory.listFiles((FilenameFilter) null);
        // The trailing underscore keeps widget 7 from matching files of widget 71, because
        // "71_..." does not start with "7_".
        String prefix = String.valueOf(widgetId) + "_";
        Bitmap bitmap;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith(prefix)) {
                bitmap = FileUtils.decodeFileBitmap(files[i].getAbsolutePath());
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                    shortcutKeys.add(makeKey(files[i].getName(), null));
                }
            }
        }
    }

    /**
     * Deletes every file carrying this widget's prefix, using the same "<widgetId>_" match as
     * loadSlotImages.
     */
    public static void deleteSlotImages(Kernel kernel, int widgetId) {
        File directory = FileUtils.getStorageDir(kernel, "customimages", true, true);
        if (directory == null) {
            return;
        }

        File[] files = directory.listFiles((FilenameFilter) null);
        String prefix = String.valueOf(widgetId) + "_";
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith(prefix)) {
                files[i].delete();
            }
        }
    }

    /**
     * When the widget's custom key names an image without this widget's prefix, the image is
     * copied into a new file for this widget and the widget's key is replaced with one pointing to
     * the copy. A failed load or save leaves the key as it was.
     */
    public static void migrateSlotKey(Activity context, WidgetConfig widget, int widgetId) {
        String key = widget.getIconsCombination(context);
        // For widget 7, a key that already starts with "custom:7_" is left alone.
        if (isCustomKey(key) && null != key && !key.startsWith("custom:" + String.valueOf(widgetId) + "_")) {
            Bitmap bitmap = loadBitmap(Kernel.fromContext(context), key);
            if (bitmap != null) {
                String fileName = saveBitmapFile(Kernel.fromContext(context), bitmap, widgetId);
                if (fileName != null) {
                    key = makeKey(fileName, null);
                    if (key != null) {
                        widget.setIconsCombination(context, key);
                    }
                }
            }
        }
    }

    /**
     * Only the name part of the key is used. The method returns false when the file is missing or
     * the directory is unavailable, and otherwise returns the result of File.delete.
     */
    public static boolean deleteImageFile(Kernel kernel, String path) {
        path = extractPart(kernel, path, false);
        if (path.length() != 0) {
            File directory = FileUtils.getStorageDir(kernel, "customimages", true, true);
            if (directory != null) {
                File file = new File(directory.toString() + "/" + path);
                if (file.exists()) {
                    return file.delete();
                }
            }
        }
        return false;
    }

    /**
     * Custom keys show only their name part. Other keys are shown as they are, and null becomes
     * "".
     */
    public static String getDisplayName(Kernel kernel, String key) {
        if (isCustomKey(key)) {
            return ValueUtils.firstNonNull(extractPart(kernel, key, false), "");
        } else {
            return ValueUtils.firstNonNull(key, "");
        }
    }

    /**
     * Opens the Uri read-only through the content resolver and decodes straight from its file
     * descriptor.
     */
    public static Bitmap readBitmapFromUri(Context context, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

}
