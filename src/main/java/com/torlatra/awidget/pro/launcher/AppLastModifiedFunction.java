/*
 * Gives an app's timestamp as the last-modified time of its APK file, or null when the ResolveInfo
 * chain has a null link; File.lastModified returns 0 for a missing file.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.utils.TimestampResolver;

import java.io.File;

class AppLastModifiedFunction implements TimestampResolver<LauncherItem> {
    final ActivityAppSelector selector;

    AppLastModifiedFunction(ActivityAppSelector selector) {
        this.selector = selector;
    }

    @Override
    public Long resolveTimestamp(LauncherItem source) {
        if (source != null && source.resolveInfo != null && source.resolveInfo.activityInfo != null && source.resolveInfo.activityInfo.applicationInfo != null) {
            String apkPath = source.resolveInfo.activityInfo.applicationInfo.sourceDir;
            return new File(apkPath).lastModified();
        }
        return null;
    }
}
