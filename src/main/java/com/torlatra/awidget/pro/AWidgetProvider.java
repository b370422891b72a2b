/*
 * Handles home-screen widget broadcasts. Updates are handed to UpdateService, and deletions clear
 * each widget's preferences, cached bitmaps and slot images. Two custom actions carry a widget_id
 * query parameter: WIDGET_CONTROL dispatches a click to the parts loader, while
 * UPDATE_WIDGET_CONTEXT either restarts the service for every widget of this provider or redraws
 * one widget with the alternative layout. That redraw binds a click broadcast that comes back here
 * as WIDGET_CONTROL. Failures are reported to Kernel with a numeric code for each handler rather
 * than being thrown.
 */
package com.torlatra.awidget.pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.RemoteViews;

import com.torlatra.awidget.pro.cache.WidgetBitmapCache;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class AWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // When the host passes a null context or null ids, no service is started.
        if (context != null && appWidgetIds != null) {
            startUpdateService(context, appWidgetIds);
        }
    }

    private void startUpdateService(Context context, int[] appWidgetIds) {
        // Ids and the thread flag go through static setters, not intent extras, so they must be set
        // before the service starts.
        UpdateService.requestUpdate(appWidgetIds);
        UpdateService.setUseThread(true);
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Kernel kernel = Kernel.fromContext(context);

        if (context != null && appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                // Each widget is cleaned up in its own try block, so a failing id does not stop
                // the others; a failure partway skips only that widget's remaining steps.
                try {
                    PreferencesStore.removeWidgetEntries(context, widgetId);
                    WidgetBitmapCache.clearWidget(kernel, widgetId);
                    CustomImages.deleteSlotImages(kernel, widgetId);
                } catch (Exception e) {
                    Kernel.reportExceptionWithCode(e, 50);
                }
            }
        }
        // Since every failure is caught above, super always runs after cleanup.
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            try {
                String action = intent.getAction();
                if ("com.torlatra.awidget.pro.WIDGET_CONTROL".equals(action)) {               // to register input click
                    Uri data = intent.getData();
                    if (data != null) {
                        // The tapped view's screen rectangle is passed on to the click handler and
                        // may be null.
                        Rect bounds = intent.getSourceBounds();
                        // A missing or non-numeric widget_id makes parseInt throw, which is
                        // reported with code 49 instead of crashing the receiver.
                        int widgetId = Integer.parseInt(data.getQueryParameter("widget_id"));
                        // INVALID_APPWIDGET_ID is 0, so an id of 0 is ignored.
                        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            if (isWidgetEnabled(widgetId)) {
                                dispatchWidgetClick(context, widgetId, bounds);
                            } else {
                                makeAction(context, widgetId, bounds, true);
                            }
                        }
                    }
                } else if ("com.torlatra.awidget.pro.UPDATE_WIDGET_CONTEXT".equals(action)) {  // to update view
                    Uri data = intent.getData();
                    if (data != null) {
                        int widgetId = Integer.parseInt(data.getQueryParameter("widget_id"));
                        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            // -1 requests an update of all widgets
                            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID - 1) {
                                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                                // The runtime class is used, so a subclass registered as its own
                                // provider queries its own instances.
                                int[] ids = manager.getAppWidgetIds(new ComponentName(context, this.getClass()));
                                if (ids != null) {
                                    startUpdateService(context, ids);
                                }
                            } else {
                                // A single id is redrawn immediately on this thread with the
                                // alternative layout, not through UpdateService.
                                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                                if (manager != null) {
                                    updateAlternativeView(context, widgetId, manager);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Kernel.reportExceptionWithCode(e, 49);
            }
        }
        // super.onReceive runs for every intent, so the standard update and delete broadcasts
        // still reach onUpdate and onDeleted.
        super.onReceive(context, intent);
    }

    private boolean dispatchWidgetClick(Context context, int widgetId, Rect sourceBounds) {

        Kernel kernel = Kernel.fromContext(context);
        // The loader's result is returned but onReceive ignores it.
        return kernel.getPartsLoader().scheduleUpdate(widgetId, sourceBounds);
    }

    private boolean isWidgetEnabled(int widgetId) {
        return true;
    }

    /**
     * Either runs the widget's default action or opens ActivityMain, and returns true only when an
     * action was performed.
     */
    public static boolean makeAction(Context context, int widgetId, Rect sourceBounds, boolean forceLaunch) {
        Kernel.logVerbose("AWidgetProvider.MakeAction.Start");
        try {
            WidgetSettings widgetData = new WidgetSettings(Kernel.fromContext(context), widgetId);

            // A shortcut counts as valid only when one is set and its flag is on.
            boolean validShortcut = !ShortcutChecks.isShortcutUnset(context, widgetData) && ShortcutChecks.hasShortcutFlag(context, widgetData);
            boolean launchActivity = forceLaunch || validShortcut;
            // With the XOR, false/false runs the action with a long vibration, false/true and
            // true/false open the activity with a short vibration, and true/true runs the action
            // without vibrating.
            forceLaunch = forceLaunch ^ validShortcut;

            if (!forceLaunch) {
                // A null widget, default value or item falls through to return false without
                // launching anything.
                WidgetConfig widget = WidgetFactory.createWidget(Kernel.fromContext(context), widgetId);
                if (widget != null) {
                    Integer actionId = widget.getDefaultValue(context);
                    if (actionId != null) {
                        ShortcutItem currentItem = widget.createItem(context, actionId);
                        if (currentItem != null) {
                            WidgetFactory.performAction(context, currentItem, widget, true, validShortcut);
                            // The after-action feedback is skipped when the action came through
                            // a valid shortcut.
                            if (!validShortcut) {
                                ValueUtils.vibrateLong(context);
                            }
                            return true;
                        }
                    }
                }
            } else {
                if (launchActivity) {
                    ValueUtils.vibrateShort(context);
                }

                Intent intent = new Intent(context, ActivityMain.class);
                // NEW_TASK is required when starting an activity from a non-activity context, and
                // together with MULTIPLE_TASK it opens a separate task even if ActivityMain
                // already has one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("com.torlatra.awidget.pro.appWidgetId", widgetId);
                // The bounds are sent as a string produced by ValueUtils.rectToString; when they
                // are null the extra is left out.
                if (sourceBounds != null) intent.putExtra("com.torlatra.awidget.pro.widgetPos", ValueUtils.rectToString(sourceBounds));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 51);
        }

        Kernel.logVerbose("AWidgetProvider.MakeAction.End");
        // This is also reached after launching the activity, so a launch returns false too.
        return false;
    }

    public static void updateAlternativeView(Context context, int widgetId, AppWidgetManager manager) {

        // A fresh RemoteViews is built on each call, so it replaces the widget's entire view.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_alternative);
        WidgetBitmapHolder holder = new WidgetBitmapHolder(widgetId, Kernel.fromContext(context));
        views.setImageViewBitmap(R.id.widget_image_view, holder.getBitmap());
        bindControlIntent(context, widgetId, views);
        manager.updateAppWidget(holder.widgetId, views);
    }

    private static void bindControlIntent(Context context, int widgetId, RemoteViews views) {
        Intent intent = new Intent(context, AWidgetProvider.class);
        intent.setAction("com.torlatra.awidget.pro.WIDGET_CONTROL");
        // The widget_id in the data URI makes each widget's intent distinct, so PendingIntents
        // that share request code 0 are not merged across widgets; onReceive parses the id back
        // out.
        intent.setData(Uri.parse("com.torlatra.awidget.pro.AppWidgetProvider://widget#").buildUpon()
                .appendQueryParameter("widget_id", String.valueOf(widgetId))
                .build());

        views.setOnClickPendingIntent(R.id.widget_image_view, PendingIntent.getBroadcast(context, 0, intent, 0));
    }
}
