/*
 * Locates and clears the on-disk widget image caches and rebuilds a widget's sprite sheet from its
 * current settings. Each rebuild method asks WidgetBitmapCache for a SpriteSheetBuilder bound to
 * the widget's surrogate mode. It then adds frames in a fixed order: an optional full-key image,
 * then per-shortcut frames where used, then application icons by name. Finally it calls build,
 * which writes the files. clearCache removes the PNG, .crc and .awj files under a widget's base
 * name from both storage locations, and cacheDir maps mode 1 or 2 to a directory and any other
 * value to null.
 */
package com.torlatra.awidget.pro.cache;

import android.os.Build;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.bookmarks.GridWidget;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.group.XmlPreferences;
import com.torlatra.awidget.pro.group.XmlWidgetStore;
import com.torlatra.awidget.pro.launcher.LauncherListAction;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.settings.DefaultSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class CacheManager {
    private final static int MIN_API_SDCARD = 16;

    public static int storageMode() {
        // Mode 2, the app's own directory, on API 16 and up; mode 1, the directory from
        // FileUtils.getStorageDir, below that.
        return (Build.VERSION.SDK_INT >= MIN_API_SDCARD ? 2 : 1);
    }

    public static File cacheDir(Kernel app, int cacheStorage, boolean create) {
        File result = null;
        // The create flag is only passed on for mode 1; mode 2 ignores it.
        switch (cacheStorage) {
            case 1: {
                result = FileUtils.getStorageDir(app, "cache", create, false);
            }
            break;

            case 2: {
                result = FileUtils.getAppDir(app, "cache");
            }
        }
        return result;
    }

    /**
     * Builds the base name shared by a widget's cache files, e.g. variant 42 gives "widget_42", to
     * which .png, .crc or .awj is appended.
     */
    public static String widgetDirName(int widgetVariant) {
        StringBuilder dirBuilder = new StringBuilder();
        dirBuilder.append("widget_");
        dirBuilder.append(String.valueOf(widgetVariant));
        return dirBuilder.toString();
    }

    public static void clearCache(Kernel context, String name) {
        try {
            // Clear existing cache
            clearCacheType(context, name, 1);
            // Both modes are cleared, not just the current one, so files left in the other
            // location after a mode change are removed too.
            clearCacheType(context, name, 2);
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 98);
        }
    }

    private static boolean clearCacheType(Kernel app, String name, int type) {
        File cacheDir = cacheDir(app, type, false);
        if (cacheDir != null) {
            deleteCacheFile(name, cacheDir, ".png");
            deleteCacheFile(name, cacheDir, ".crc");
            deleteCacheFile(name, cacheDir, ".awj");
        }
        return true;
    }

    /**
     * Returns true when the file is already absent, so only a failed delete yields false.
     */
    private static boolean deleteCacheFile(String name, File cacheDir, String suffix) {
        File file = new File(cacheDir, name + suffix);
        if (file != null && file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Shortcut sheets get only the optional full-key image and application icons; no per-item
     * frames are added.
     */
    public static void rebuildShortcutSheet(Kernel context, ContactShortcut shortcut) {
        SpriteSheetBuilder builder = WidgetBitmapCache.createBuilder(context, shortcut);
        DefaultSettings settings = new DefaultSettings(context, shortcut, null);
        GenericIconProvider provider = new GenericIconProvider(context, settings, null);

        addSpecialSlots(builder, settings, provider);
        HashSet<String> names = new HashSet<String>();
        collectNames(shortcut, names);
        builder.setBitmapNames(names);
        builder.build();
    }

    public static void rebuildLauncherSheet(Kernel app, LauncherListAction action) {
        SpriteSheetBuilder builder = WidgetBitmapCache.createBuilder(app, action);
        DefaultSettings settings = new DefaultSettings(app, action, null);
        NoSdCardIconProvider provider = new NoSdCardIconProvider(app, settings, null);

        addSpecialSlots(builder, settings, provider);
        addItemFrames(builder, settings, provider);
        builder.build();
    }

    public static void rebuildGroupSheet(Kernel app, GroupWidget widget) {
        SpriteSheetBuilder builder = WidgetBitmapCache.createBuilder(app, widget);
        AnimationParams settings = new DefaultSettings(app, widget, null);
        ShortcutIconProvider provider = new ShortcutIconProvider(app, settings, null);

        addSpecialSlots(builder, settings, provider);
        addItemFrames(builder, settings, provider);
        ArrayList<ShortcutItem> items = settings.getShortcuts();
        HashSet<String> names = new HashSet<String>();
        // Each group item is stored as its own XML widget. Each one is parsed into a
        // ContactShortcut, so the group sheet also carries the application icons of every nested
        // shortcut, de-duplicated through the shared set.
        for (int i = 0; i < items.size(); ++i) {
            GroupItem item = (GroupItem) items.get(i).getItem();
            String strXmlContent = widget.getItemXml(app, item.id);
            XmlWidgetStore store = new XmlWidgetStore(strXmlContent);
            WidgetSettings prng = new WidgetSettings(app, store.widgetId, new XmlPreferences(store));
            ContactShortcut shortcut = new ContactShortcut(store.widgetId, app, prng, null);
            collectNames(shortcut, names);
        }

        builder.setBitmapNames(names);
        builder.build();
    }

    public static void rebuildGridSheet(Kernel app, GridWidget p) {
        SpriteSheetBuilder builder = WidgetBitmapCache.createBuilder(app, p);
        AnimationParams settings = new DefaultSettings(app, p, null);
        BookmarkIconProvider provider = new BookmarkIconProvider(app, settings, null);

        addSpecialSlots(builder, settings, provider);
        addItemFrames(builder, settings, provider);
        builder.build();
    }

    /**
     * Adds each action's label, and for application actions its name, to the set; null values are
     * skipped and the set keeps each string once. These strings later become altKey lookups in the
     * sheet.
     */
    private static void collectNames(ContactShortcut shortcut, java.util.HashSet<String> names) {

        ArrayList<com.torlatra.awidget.pro.specs.ShortcutItem> items = shortcut.getActions();
        for (int i = 0; i < items.size(); ++i) {
            com.torlatra.awidget.pro.specs.ShortcutItem item = items.get(i);

            String strExtra = item.getLabel();
            if (strExtra != null && !names.contains(strExtra)) {
                names.add(strExtra);
            }

            if (item.action == ActionType.ACTION_APPLICATION) {
                strExtra = item.getName();
                if (strExtra != null && !names.contains(strExtra)) {
                    names.add(strExtra);
                }
            }
        }
    }

    private static void addSpecialSlots(SpriteSheetBuilder builder, AnimationParams settings, IconProvider iconProvider) {
        String icon = settings.getWidgetImage();
        // Only a "contact" kind or a custom image gets a full-key frame; a missing or empty kind
        // never does.
        if (icon != null && icon.length() != 0 && (icon.equals("contact") || CustomImages.isCustomKey(icon))) {
            builder.addFrame(iconProvider.createDefaultBitmap(), CacheKeys.fullKey());
        }
    }

    /**
     * Frame i carries pieceKey(i) from its shortcut position, so the sheet is indexed by item
     * order. A null bitmap adds no frame, which leaves that piece without a region, and 1000 or
     * more shortcuts fail the pieceKey check.
     */
    private static void addItemFrames(SpriteSheetBuilder builder, AnimationParams settings, IconProvider iconProvider) {
        ArrayList<ShortcutItem> items = settings.getShortcuts();
        for (int i = 0; i < items.size(); ++i) {
            builder.addFrame(iconProvider.createBitmap(items.get(i), Integer.valueOf(i), false), CacheKeys.pieceKey(i));
        }
    }
}
