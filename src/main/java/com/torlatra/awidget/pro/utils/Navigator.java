/*
 * Starts the app's settings screens, the contact pickers and the widget's target activity, and
 * asks the widget provider to refresh. Settings screens open through ACTION_EDIT intents that
 * carry the widget id and the widget position as extras. They are started either without a result
 * or through startActivityForResult, so the calling Activity gets the outcome under the given
 * request code. Refresh requests go out as an explicit broadcast to AWidgetProvider with the
 * widget id inside the data URI.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlatra.awidget.pro.AWidgetProvider;
import com.torlatra.awidget.pro.ActivityApplicationSettings;
import com.torlatra.awidget.pro.bookmarks.ActivityBookmarkSettings;
import com.torlatra.awidget.pro.group.ActivityGroupSettings;
import com.torlatra.awidget.pro.helpers.IntentFactory;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.pro.parts.ActivitySelectContacts;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;

public final class Navigator {
    /**
     * Only the widget id is passed; this screen gets no ACTION_EDIT action and no position extra.
     */
    public static void openAppSettings(Context context, int appWidgetId) {
        Intent intent = new Intent(context, ActivityApplicationSettings.class);
        intent.putExtra("com.torlatra.awidget.pro.appWidgetId", appWidgetId);
        context.startActivity(intent);
    }

    /**
     * Builds the common edit intent, so each settings screen gets the widget id and position under
     * the same extra keys.
     */
    private static Intent createEditIntent(Context context, Class<?> clazz,
                                           int appWidgetId, String widgetPos) {
        Intent intent = new Intent(context, clazz);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("com.torlatra.awidget.pro.appWidgetId", appWidgetId);
        intent.putExtra("com.torlatra.awidget.pro.widgetPos", widgetPos);
        return intent;
    }

    public static void openButtonSettings(Context context, int appWidgetId,
                                          String widgetPos) {
        context.startActivity(createEditIntent(
            context, ActivityButtonSettings.class, appWidgetId, widgetPos));
    }

    public static void startButtonSettingsForContact(
        Activity activity, int appWidgetId, int requestCode,
        Uri contactUri, String widgetPos) {
        Intent intent = createEditIntent(
            activity, ActivityButtonSettings.class, appWidgetId, widgetPos);
        // When the URI is null the extra is left out entirely, so the receiving screen finds no
        // key at all rather than a null value.
        if (contactUri != null) {
            intent.putExtra("com.torlatra.awidget.pro.contactUri", contactUri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLauncherSettingsForResult(
        Activity activity, int appWidgetId, int requestCode, String widgetPos) {
        activity.startActivityForResult(createEditIntent(activity,
            ActivityLauncherSettings.class, appWidgetId, widgetPos), requestCode);
    }

    public static void openLauncherSettings(Context context, int appWidgetId,
                                            String widgetPos) {
        context.startActivity(createEditIntent(
            context, ActivityLauncherSettings.class, appWidgetId, widgetPos));
    }

    public static void startBookmarkSettingsForResult(
        Activity activity, int appWidgetId, int requestCode, String widgetPos) {
        activity.startActivityForResult(createEditIntent(activity,
            ActivityBookmarkSettings.class, appWidgetId, widgetPos), requestCode);
    }

    public static void startGroupSettingsForResult(
        Activity activity, int appWidgetId, int requestCode, String widgetPos) {
        activity.startActivityForResult(createEditIntent(activity,
            ActivityGroupSettings.class, appWidgetId, widgetPos), requestCode);
    }

    public static void updateWidgets(Context context) {
        // Passes -1 in place of a real widget id.
        sendWidgetUpdateBroadcast(context, -1);
    }

    public static void sendWidgetUpdateBroadcast(Context context, int appWidgetId) {
        // An explicit component together with a custom action, so the broadcast is addressed to
        // AWidgetProvider.
        Intent updateIntent = new Intent(context, AWidgetProvider.class);
        updateIntent.setAction("com.torlatra.awidget.pro.UPDATE_WIDGET_CONTEXT");
        // The id travels as the widget_id query parameter of the data URI, so intents for
        // different widgets carry different data.
        updateIntent.setData(
            Uri.parse("com.torlatra.awidget.pro.AppWidgetProvider://widget#").buildUpon().
                appendQueryParameter("widget_id", String.valueOf(appWidgetId)).build());
        context.sendBroadcast(updateIntent);
    }

    public static void openWidgetTarget(Context context, int appWidgetId, boolean newTask) {
        Intent intent = IntentFactory.contactIntent(context, appWidgetId);
        // Needed when the context is not an Activity, because Android refuses to start an activity
        // from such a context without a new task.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWidgetTargetForResult(Activity activity, int appWidgetId, int requestCode) {
        // Same intent as openWidgetTarget but never with the new-task flag; with that flag,
        // startActivityForResult would get an immediate cancel.
        activity.startActivityForResult(IntentFactory.contactIntent(activity, appWidgetId), requestCode);
    }

    public static void pickContact(Activity activity, int requestCode) {
        // Opens the system contact picker; the chosen contact's URI comes back in the result
        // intent under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/contact");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSelectContacts(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySelectContacts.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
