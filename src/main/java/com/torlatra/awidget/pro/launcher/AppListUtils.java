/*
 * Static helpers over the installed-app list kept by the parts factory: one loads an icon from a
 * stored key, the other collects apps minus excluded keys, sorted by label.
 */
package com.torlatra.awidget.pro.launcher;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;
import com.torlatra.awidget.pro.parts.AppIconsManager;

import java.util.ArrayList;

public class AppListUtils {
    /**
     * Загрузка изображения для приложения по его ключу
     * @param packageName ключ приложения
     * @param contracts ядро приложения
     * @return изображение для приложения или null
     */
    public static Bitmap loadIconFor(String packageName, Kernel contracts) {
        AppIconsManager parts = contracts.getPartsFactory();
        // The stored key is decoded with LengthPrefixCodec.getValue before lookup; an unknown app
        // gives null instead of a bitmap.
        LauncherItem info = parts.getInfo(LengthPrefixCodec.getValue(packageName));
        return info == null ? null : parts.loadBitmap(info);
    }

    /**
     * keys must be sorted for the binary search; an app whose package key is in keys is left out,
     * and null keys keep every app.
     */
    public static final void collectApps(Kernel kernel, ArrayList<String> keys,
                                   ArrayList<LauncherItem> result) {
        ArrayList<LauncherItem> installed = kernel.getPartsFactory().getAppInfos();
        if (installed != null) {
            PackageManager pm = kernel.getPackageManager();
            for (int index = 0, size = installed.size(); index < size; index++) {
                LauncherItem item = installed.get(index);
                String label = item.getPackageKey();
                if (keys == null || java.util.Collections.binarySearch(keys, label) < 0) {
                    // A label is looked up through the PackageManager only once, since it is
                    // stored on the shared item.
                    if (item.getLabelOrNull() == null)
                        item.setLabel(LauncherAppHelper.getAppLabel(pm, item.resolveInfo));
                    result.add(item);
                }
            }
            try {
                // The whole result list is sorted, including anything it held before; a sort
                // failure is reported with code 126.
                java.util.Collections.sort(result, new AppLabelComparator());
            } catch (Exception exc) {
                Kernel.reportExceptionWithCode(exc, 126);
            }
        }
    }
}
