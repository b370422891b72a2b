/*
 * Icon source for the settings dialogs: loads the bitmap of an entry's app through the parts
 * factory, reached via the settings page's kernel, and returns null for a null entry.
 */
package com.torlatra.awidget.pro.launcher;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.parts.AppIconsManager;
import com.torlatra.awidget.pro.parts.BitmapLoader;

class SettingsIconProvider implements BitmapLoader<LauncherItem2> {
    final ActivityLauncherSettings settings;

    SettingsIconProvider(ActivityLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public Bitmap load(LauncherItem2 source) {
        if (source == null)
            return null;
        AppIconsManager parts = settings.persistence.kernel.getPartsFactory();
        return parts.loadBitmap(source.getApp());
    }
}
