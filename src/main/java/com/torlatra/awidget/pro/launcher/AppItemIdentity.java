/*
 * Identity mapper for the selector's IconLoader: the list already holds LauncherItem objects, so
 * map returns its argument unchanged.
 */
package com.torlatra.awidget.pro.launcher;

class AppItemIdentity implements IconMapper<LauncherItem> {
    final ActivityAppSelector selector;

    AppItemIdentity(ActivityAppSelector selector) {
        this.selector = selector;
    }

    @Override
    public LauncherItem map(LauncherItem item) {
        return item;
    }
}
