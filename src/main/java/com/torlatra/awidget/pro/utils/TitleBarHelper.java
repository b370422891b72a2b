/*
 * Measures and stores window geometry for activities: a saved title bar height kept in AppPrefs,
 * the current status bar height and the screen orientation. getStatusBarHeight measures the decor
 * view when the activity has a window and otherwise falls back to a table keyed by screen density.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import com.torlatra.awidget.pro.AppPrefs;
import com.torlatra.awidget.pro.Kernel;

public class TitleBarHelper {
    public static void saveTitleBarHeight(Activity activity, int h1) {
        // The old value is removed first, then the height is stored as a decimal string under
        // TitleBarHeight, which loadTitleBarHeight parses back.
        AppPrefs.removeValue(activity, "TitleBarHeight");
        String val = String.valueOf(h1);
        AppPrefs.putString(activity, "TitleBarHeight", val);
    }

    public static int loadTitleBarHeight(Activity activity) {
        String val = AppPrefs.getString(activity, "TitleBarHeight");

        // Stays 0 when nothing was saved or when the stored text does not parse as an int, such as
        // 12px; a parse failure is also reported.
        int result = 0;
        if (val != null) {
            try {
                result = Integer.parseInt(val);
            } catch (Exception e) {
                Kernel.reportExceptionWithCode(e, 56);
            }
        }

        return result;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect rectgle = new Rect();
        Window window = activity.getWindow();
        int statusBarHeight = 0;
        if (window != null) {
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            // The top edge of the visible display frame is taken as the status bar height.
            statusBarHeight = rectgle.top;
        } else {
            statusBarHeight = getDefaultStatusBarHeight(activity);
        }

        return statusBarHeight;
    }

    // Fallback height by screen density when there is no window to measure.
    public static int getDefaultStatusBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Densities not listed, including low and anything above xhigh, keep 19; medium gives 25,
        // high 38 and xhigh 50.
        int argh = 19;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                argh = 25;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                argh = 38;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                argh = 50;
                break;
            default:
                break;
        }

        return argh;
    }

    public static boolean isPortrait(Activity activity) {
        // Landscape and undefined orientations both return false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
