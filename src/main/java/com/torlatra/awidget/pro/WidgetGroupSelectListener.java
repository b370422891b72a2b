/*
 * Handles a pick from the backup list. For an entry whose widget type the activity allows, it
 * opens the matching settings activity in edit mode with the backup id and waits for its result.
 * createIntent picks the activity from the type code; an unknown type yields no intent, and
 * nothing starts.
 */
package com.torlatra.awidget.pro;

import android.content.Intent;

import com.torlatra.awidget.pro.bookmarks.ActivityBookmarkSettings;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.group.ActivityGroupSettings;
import com.torlatra.awidget.pro.group.BackupEntry;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;
import com.torlatra.awidget.pro.utils.Callback;

class WidgetGroupSelectListener implements Callback<BackupEntry> {

    final ActivitySelectWidgetType activity;

    WidgetGroupSelectListener(ActivitySelectWidgetType activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(BackupEntry item) {
        if (item != null && this.activity.isOptionAvailable(item.widgetType)) {
            // Tracking happens before the intent is built, so an entry with an unknown type is
            // still counted.
            Analytics.trackRestore(item.widgetType);
            Intent intent = createIntent(item);
            if (intent != null) {
                intent.setAction(Intent.ACTION_EDIT);
                // The settings activity receives the selecting activity's widget id negated.
                intent.putExtra("com.torlatra.awidget.pro.appWidgetId", -this.activity.appWidgetId);
                intent.putExtra("com.torlatra.awidget.pro.appBackupId", item.getBackupId());
                // Request code 999 identifies this result when it returns to the selecting
                // activity.
                this.activity.startActivityForResult(intent, 999);
            }
        }
    }

    /**
     * These are widget type codes: 0 button, 1 group, 2 launcher, 3 bookmarks.
     */
    private Intent createIntent(BackupEntry item) {
        Intent intent;
        switch (item.widgetType) {
            case 0:
                intent = new Intent(this.activity, ActivityButtonSettings.class);
                break;

            case 1:
                intent = new Intent(this.activity, ActivityGroupSettings.class);
                break;

            case 2:
                intent = new Intent(this.activity, ActivityLauncherSettings.class);
                break;

            case 3:
                intent = new Intent(this.activity, ActivityBookmarkSettings.class);
                break;

            // Any other code returns null, which onPicked treats as nothing to open.
            default:
                intent = null;
                break;
        }

        return intent;
    }
}
