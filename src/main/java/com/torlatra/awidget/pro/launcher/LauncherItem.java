/*
 * Wraps one launcher activity's ResolveInfo. Its package key joins the package and activity names,
 * and the value store maps that key to the numeric id. The label is set later and falls back to
 * the activity class name.
 */
package com.torlatra.awidget.pro.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.Item;
import com.torlatra.awidget.pro.contracts.ListItem;

import java.util.List;

public final class LauncherItem implements Item, ListItem, Comparable {
    public final int id;

    @Override
    public int compareTo(Object another) {
        return compareByLabel((LauncherItem) another);
    }

    public int compareByLabel(LauncherItem right) {
        // This comparison is case-sensitive, unlike AppLabelComparator.
        return getLabel().compareTo(right.getLabel());
    }

    private String label = null;

    public LauncherItem(Context context, ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        // resolveInfo must be assigned first, because getPackageKey reads it.
        this.id = Kernel.fromContext(context).getValueStore().getIdFor(getPackageKey());
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabelOrNull() {
        return label;
    }

    public final String getKey() {
        return LengthPrefixCodec.joinPair(getPackageKey(), getLabelOrNull());
    }

    @Override
    public String getLabel() {
        // Example: with no label and activity name "x.Main" the result is "x.Main"; if both are
        // null it is "".
        return label != null? label: (resolveInfo.activityInfo.name != null? resolveInfo.activityInfo.name: "");
    }

    @Override
    public int getId() {
        return id;
    }

    public static int idOf(Kernel kernel, String packageName) {
        return kernel.getValueStore().getIdFor(LengthPrefixCodec.getValue(packageName));
    }

    /**
     * Linear scan that returns the first match, or null; null entries are skipped, and packageKey
     * must not be null.
     */
    public static ResolveInfo findResolveInfo(List<ResolveInfo> items,
                                                         String packageKey) {
        ResolveInfo result = null;
        for (ResolveInfo item : items) {
            if (item != null && packageKey.equals(packageKeyOf(item))) {
                result = item;
                break;
            }
        }
        return result;
    }

    public final ResolveInfo resolveInfo;

    public String getPackageKey() {
        return packageKeyOf(resolveInfo);
    }

    /**
     * Returns null when the ResolveInfo has no activityInfo.
     */
    public static String packageKeyOf(ResolveInfo info) {
        ActivityInfo activity = info.activityInfo;
        return activity == null ? null : LengthPrefixCodec.joinColon(activity.packageName, activity.name);
    }
}
