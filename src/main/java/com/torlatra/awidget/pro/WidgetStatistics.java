/*
 * Counts the app's placed widgets by type and sends the counts, the app version code and the
 * kernel's pro type to analytics. Exceptions from counting or sending are reported with code 7
 * instead of reaching the caller.
 */
package com.torlatra.awidget.pro;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.utils.ValueUtils;

public final class WidgetStatistics {

    private static SparseIntArray getWidgetTypeCounts(Context context) {
        SparseIntArray result = new SparseIntArray();

        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        // Without a widget manager the result stays empty.
        if (wm != null) {
            PreferencesStore ps = new PreferencesStore(context);
            int[] ids = wm.getAppWidgetIds(new ComponentName(context, AWidgetProvider.class));
            // Types 0 to 3 start at zero, so they appear in the counts even when no widget of that
            // type exists.
            result.put(0, 0);
            result.put(2, 0);
            result.put(1, 0);
            result.put(3, 0);
            for(int appWidgetId : ids) {
                String obj = ps.getValue(context, appWidgetId, "WidgetType");
                int objType = -1;
                // A widget with no stored type is counted under -1.
                if (obj == null) {
                    objType = -1;
                }
                else {
                    objType = WidgetTypes.parseTypeCode(obj);
                }

                // Any other code from parseTypeCode gets its own key; for example, two widgets of
                // type 0 and one with no type give 0:2, 1:0, 2:0, 3:0 and -1:1.
                if (result.indexOfKey(objType) >= 0) {
                    result.put(objType, result.get(objType) + 1);
                }
                else {
                    result.put(objType, 1);
                }
            }
        }

        return result;
    }

    public static void reportWidgetStats(Context context) {
        try {
            SparseIntArray counts = getWidgetTypeCounts(context);
            Analytics.trackWidgetCounts(counts, ValueUtils.getVersionCode(context), Kernel.fromContext(context).getProType());
        }
        catch (Exception ex) {
            Kernel.reportExceptionWithCode(ex, 7);
        }
    }
}
