/*
 * Sends app usage events to the Apsalar SDK, but only after the user has agreed. initialize reads
 * the stored consent. If the user was never asked, it shows a yes/no dialog, and the dialog's
 * listeners store the answer. If consent was given, it starts a session, sets enabled and may
 * report widget statistics. The track helpers turn their arguments into alternating name/value
 * entries and pass them through track, which drops everything while enabled is false.
 * sendErrorReport opens a log collector app, or offers to install it.
 */
package com.torlatra.awidget.pro.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import com.apsalar.sdk.Apsalar;
import com.torlatra.awidget.pro.ActivityMain;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetStatistics;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;
import com.torlatra.awidget.pro.utils.DialogUtils;

/**
 * All members are static. enabled turns true only in initialize, after the session has started
 * with stored consent; until then track drops every event.
 */
public class Analytics {
    /**
     * Nothing shown here sets this back to false. Once it is true, initialize skips all its work,
     * so later calls do nothing.
     */
    private static boolean enabled = false;
    // indexed by AnalyticsEvent.ordinal()
    private static final String[] eventNames = {
            "WNew",
            "WCreated",
            "WSettings",
            "AppSettings",
            "AltContSel",
            "Tap",
            "WhatsNew",
            "Backup",
            "Restore",
            "CountWidgets",
            "Buy",
            "CancelBuy",
            "Error",
            "SingleContactSelector",
            "v1.0",
            "GroupSMS",
            "Other",
            "AddShortcut",
            "LongTap",
            "FbSelector",
            "ProFeature",
            "ExpandShAction",
            "ImHpa",
            "SetValue",
            "Surrogate"
    };

    /**
     * There are three outcomes. null means the user was never asked, and true or false is the
     * stored answer; initialize branches on all three.
     */
    public static Boolean queryConsent(Kernel kernel) {
        return kernel.getLanguageLoader().getTrackAppUsage();
    }

    /**
     * This may be called often. While consent is unanswered, each call from ActivityMain shows the
     * dialog again.
     */
    public static final void initialize(Context context) {
        try {
            if (!enabled) {
                Kernel kernel = Kernel.fromContext(context);

                // check consent questioned
                Boolean consented = queryConsent(kernel);

                // Ask for consent
                if (consented == null) { // not questioned
                    // With any other context, the user stays unasked and tracking stays off until
                    // a call arrives from ActivityMain.
                    if (context instanceof ActivityMain) { // reject ask prompt outside of main activity scope
                        ActivityMain mainActivity = (ActivityMain) context;
                        DialogUtils.createAlertDialogBuilder(mainActivity)
                                .setMessage(mainActivity.getString(R.string.apsalar_statistics_suggestion))
                                .setCancelable(false)
                                .setNegativeButton(mainActivity.getString(android.R.string.no), new ConsentDeclineListener(kernel, mainActivity))
                                .setPositiveButton(mainActivity.getString(android.R.string.yes), new ConsentAcceptListener(kernel, mainActivity))
                                .show();
                    }
                } else if (consented) { // start statistics
                    // The session starts before enabled is set, so track never sends before a
                    // session exists.
                    startSession(context);
                    Analytics.enabled = true;
                    // Runs only once enabled is true, so any track calls it leads to are not
                    // dropped.
                    startTrackingIfConsented(context);
                }
            }
        } catch (Exception e) {
            // Any exception, from the Kernel lookup, the dialog or the session start, is reported
            // with code 91 and does not reach the caller. If the failure comes before enabled is
            // set, it stays false and a later call retries.
            Kernel.reportExceptionWithCode(e, 91);
        }
    }

    private static void startTrackingIfConsented(Context context) {
        // refreshWidgetsStat gets the context; a null context skips reporting.
        if (context != null && Kernel.fromContext(context).getLanguageLoader().refreshWidgetsStat(context)) {
            WidgetStatistics.reportWidgetStats(context);
        }
    }

    /**
     * This is package-private so that ConsentAcceptListener can start a session without setting
     * enabled.
     */
    static void startSession(Context context) {
        Apsalar.startSession(context, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
    }

    /**
     * data goes unchanged to Apsalar.event. Helpers pass alternating names and values, such as
     * "widget_type", "group". Exceptions are swallowed, including a null event and an ordinal past
     * the end of eventNames, so the event is just lost. The order of eventNames must therefore
     * follow the declaration order of AnalyticsEvent.
     */
    public static final void track(AnalyticsEvent event, Object ...data) {
        if (Analytics.enabled) {
            try {
                Apsalar.event(Analytics.eventNames[event.ordinal()], data);
            } catch (Exception ignored) {
            }
        }
    }

    // Util methods
    public static final void trackWidgetSettings(int widgetType, boolean isNewWidget, Activity widgetConfig) {
        // For example, widgetType 2 with isNewWidget true sends EVENT_NEW_WIDGET with widget_type
        // "launcher" and the pro type of the Kernel reached through widgetConfig.
        track(
                isNewWidget ? AnalyticsEvent.EVENT_NEW_WIDGET : AnalyticsEvent.EVENT_EDIT_WIDGET_SETTINGS,
                "widget_type", Analytics.widgetTypeName(widgetType),
                "protype", String.valueOf(Kernel.fromContext(widgetConfig).getProType())
        );
    }

    /**
     * Only 1, 2, 3 and 1000 have their own names. Every other code, including 0 and -1, is
     * reported as "single".
     */
    private static String widgetTypeName(int widgetType) {
        String result;
        switch (widgetType) {
            case 1:
                result = "group";
                break;
            case 2:
                result = "launcher";
                break;
            case 3:
                result = "bookmark";
                break;
            case 1000:
                result = "subg";
                break;
            default:
                result = "single";
                break;
        }
        return result;
    }

    public static void trackWidgetCreated(int widgetType, int itemsCount) {
        Analytics.track(
                AnalyticsEvent.EVENT_WIDGET_CREATED,
                "widget_type", Analytics.widgetTypeName(widgetType),
                "count_items", String.valueOf(itemsCount)
        );
    }

    public static void trackRestore(int widgetType) {
        Analytics.track(
                AnalyticsEvent.EVENT_RESTORE,
                "widget_type", Analytics.widgetTypeName(widgetType)
        );
    }

    public static void trackBackup(int itemsCount) {
        Analytics.track(
                AnalyticsEvent.EVENT_BACKUP,
                "size", String.valueOf(itemsCount)
        );
    }

    public static void trackTap(int widgetType, ActionType actionType) {
        Analytics.track(
                AnalyticsEvent.EVENT_TAP,
                "widget_type", Analytics.widgetTypeName(widgetType),
                "action_type", String.valueOf(ActionUtils.getName(actionType))
        );
    }

    public static void trackLongTap(int widgetType, ActionType actionType) {
        Analytics.track(
                AnalyticsEvent.EVENT_LONG_TAP,
                "widget_type", Analytics.widgetTypeName(widgetType),
                "action_type", String.valueOf(ActionUtils.getName(actionType))
        );
    }

    /**
     * count is counts.size(), the number of distinct type keys, not a total of widgets. For
     * example, {0→5, 2→1} gives count "2", count_single "5", count_launcher "1" and "0" for the
     * other fields, because SparseIntArray.get returns 0 for absent keys. A key such as 1000 adds
     * to count but has no field of its own.
     */
    public static void trackWidgetCounts(SparseIntArray counts, int versionCode, int proType) {
        Analytics.track(
                AnalyticsEvent.EVENT_COUNT_WIDGETS,
                "build",            String.valueOf(versionCode),
                "protype",          String.valueOf(proType),
                "count",            String.valueOf(counts.size()),
                "count_single",     String.valueOf(counts.get(0)),
                "count_launcher",   String.valueOf(counts.get(2)),
                "count_group",      String.valueOf(counts.get(1)),
                "count_phantom",    String.valueOf(counts.get(-1)),
                "count_bookmarks",  String.valueOf(counts.get(3))
        );
    }

    /**
     * count_days goes as a boxed Integer rather than a String, and fromDialog is passed as given,
     * even when null.
     */
    public static void trackBuyClick(boolean buyClicked, String fromDialog, int policyFeatureUseVisits) {
        Analytics.track(
                buyClicked ? AnalyticsEvent.EVENT_BUY_CLICKED : AnalyticsEvent.EVENT_CANCEL_BUY_CLICKED,
                "kind", fromDialog,
                "count_days", policyFeatureUseVisits
        );
    }

    /**
     * Only whereKey is sent, as "code"; e is not read.
     */
    public static void trackError(Exception e, int whereKey) {
        Analytics.track(
          AnalyticsEvent.EVENT_ERROR,
          "code", String.valueOf(whereKey)
        );
    }

    public static void trackContactSelector(boolean standard) {
        Analytics.track(AnalyticsEvent.EVENT_ALT_CONTACT_SELECTOR, "dlg", standard ? "std" : "alt");
    }

    public static void trackGroupSms(char name, String data) {
        // The value is data with the char appended. For example, data "ab" and name 'x' give
        // "abx".
        Analytics.track(AnalyticsEvent.EVENT_GROUP_SMS, "mf_ch", data + name);
    }

    public static void trackOtherApp(int dialogAnswer, int appID) {
        // Both ints are passed as boxed Integers, with appID first.
        Analytics.track(AnalyticsEvent.EVENT_OTHER_APPLICATIONS, "appId", appID, "src", dialogAnswer);
    }

    public static void trackAddShortcut(ActionType actionType, String actionTypeString, int appID, String hpa) {
        // action_hpa joins the action name, appID and hpa with single spaces, for example "name 7
        // x". A null hpa appears there as "null".
        Analytics.track(AnalyticsEvent.EVENT_ADD_SHORTCUT, "action", ActionUtils.getName(actionType), "app", actionTypeString, "subtype", appID, "hpa", hpa,
                "action_hpa", ActionUtils.getName(actionType) + " " + String.valueOf(appID) + " " + hpa);
    }

    public static void trackFacebookSelector(boolean finished, boolean appInstalled) {
        // The format is "installed:finished", for example "true:false".
        Analytics.track(AnalyticsEvent.EVENT_ACTIVITY_FACEBOOK_SELECTOR, "start_mode", String.valueOf(appInstalled) + ":" + String.valueOf(finished));
    }

    /**
     * Error reports are sent with the log collector app: it is opened when installed, otherwise
     * the user is offered to install it.
     */
    public static void sendErrorReport(Activity activity) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.xtralogic.android.logcollector");
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            // The no button has a null listener, so it only closes the dialog.
            DialogUtils.createAlertDialogBuilder(activity)
                    .setMessage(activity.getString(R.string.send_error_report))
                    .setPositiveButton(activity.getString(android.R.string.yes), new LogCollectorInstallListener(activity))
                    .setNegativeButton(activity.getString(android.R.string.no), null)
                    .show();
        }
    }

    public static void trackProFeature(String featureName) {
        Analytics.track(AnalyticsEvent.EVENT_PRO_FEATURE_REQUEST, "feature", featureName);
    }

    public static void trackExpandShortcut(String action) {
        Analytics.track(AnalyticsEvent.EVENT_EXPAND_SHORTCUT_ACTION, "action", action);
    }

    public static void trackImHpa(String data) {
        Analytics.track(AnalyticsEvent.EVENT_IM_HPA, "hpa", data);
    }

    public static void trackIntPair(int key, int value) {
        // For example, key 3 and value 7 send "3:7".
        Analytics.track(AnalyticsEvent.EVENT_SET_VALUE, "FL", String.valueOf(key) + ":" + String.valueOf(value));
    }

    public static void trackIntBoolPair(int key, Boolean value) {
        // A null value leaves an empty right side, for example "3:".
        Analytics.track(AnalyticsEvent.EVENT_SET_VALUE, "Fg",
                String.valueOf(key) + ":" + (value == null ? "" : String.valueOf(value)));
    }

    public static void trackStringPair(boolean finished, String key, String value) {
        // finished picks the name "Sg", otherwise "SL". A null key or value becomes an empty
        // string, so the colon is always present, for example ":v".
        Analytics.track(AnalyticsEvent.EVENT_SET_VALUE, finished ? "Sg" : "SL",
                (key == null ? "" : key) + ":" + (value == null ? "" : value));
    }

    public static void trackSurrogate(int wrapped_class, int wrapped_class_simulated, int created_class, int created_class_simulated) {
        // sz carries the wrapped pair and c:wt the created pair, each as "real:simulated", for
        // example "4:2".
        Analytics.track(AnalyticsEvent.EVENT_SURROGATE, "sz", String.valueOf(wrapped_class) + ":" + String.valueOf(wrapped_class_simulated), "c:wt", String.valueOf(created_class) + ":" + String.valueOf(created_class_simulated));
    }
}
