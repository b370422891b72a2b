/*
 * Orders LauncherItems by label, ignoring case, for the sort in AppListUtils.collectApps; it reads
 * getLabelOrNull, and a null first label counts as equal to anything.
 */
package com.torlatra.awidget.pro.launcher;

final class AppLabelComparator implements java.util.Comparator {
    @Override
    public int compare(Object first, Object second) {
        return compareLabels((LauncherItem) first, (LauncherItem) second);
    }

    public  int compareLabels(LauncherItem one, LauncherItem two) {
        String firstString = one.getLabelOrNull();
        String secondString = two.getLabelOrNull();
        return firstString == null ? 0 : firstString.compareToIgnoreCase(secondString);
    }
}
