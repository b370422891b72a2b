/*
 * Maps each settings entry to its LauncherItem so the settings screen's IconLoader can load app
 * icons for LauncherItem2 entries.
 */
package com.torlatra.awidget.pro.launcher;

class LauncherItemExtractor implements IconMapper<LauncherItem2> {
    final ActivityLauncherSettings settings;

    LauncherItemExtractor(ActivityLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public LauncherItem map(LauncherItem2 item) {
        return item.getApp();
    }
}
