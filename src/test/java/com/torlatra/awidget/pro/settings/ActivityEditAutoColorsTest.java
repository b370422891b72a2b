/*
 * Tests the auto-colour editor. It is started with a colour map as text under the extra
 * com.torlatra.aw.aeacv, shows a checked row for each entry, and on OK returns the map in the same
 * extra, or RESULT_CANCELED on Cancel. Keys come from AutoColorsUtils.encodeColorKey, and each
 * line has the form key:colour.
 */
package com.torlatra.awidget.pro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseIntArray;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.actions.ActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditAutoColorsTest {

    private static final String EXTRA = "com.torlatra.aw.aeacv";

    private ActivityEditAutoColors start(String colors) {
        Intent intent = new Intent().putExtra(EXTRA, colors);
        // setup takes the activity through create, start and resume before it is returned.
        ActivityController<ActivityEditAutoColors> controller = Robolectric.buildActivity(ActivityEditAutoColors.class, intent).setup();
        return controller.get();
    }

    /**
     * Parses the returned text back into key-to-colour pairs with the same utility class that
     * builds the keys.
     */
    private static SparseIntArray resultColors(Activity activity) {
        SparseIntArray colors = new SparseIntArray();
        AutoColorsUtils.parseColors(shadowOf(activity).getResultIntent().getStringExtra(EXTRA), colors);
        return colors;
    }

    /** The editor shows the colours it was given, lets a row be cleared and returns the map on OK. */
    @Test
    public void unchecksRowAndReturnsMapOnOk() {
        // The call entry has index 2 and the SMS entry none; -65536 is opaque red (0xFFFF0000) and
        // -16711936 is opaque green.
        int call = AutoColorsUtils.encodeColorKey(ActionType.ACTION_PHONE_CALL, 2);
        int sms = AutoColorsUtils.encodeColorKey(ActionType.ACTION_SMS, null);
        ActivityEditAutoColors activity = start(call + ":-65536\n" + sms + ":-16711936");

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Creates the child views so that the SMS row's checkbox exists; the row is located
        // through items and not taken from the input order.
        shadowOf(list).populateItems();
        int smsRow = -1;
        for (int i = 0; i < activity.items.size(); i++)
            if (activity.items.get(i).action == ActionType.ACTION_SMS && activity.items.get(i).index == null)
                smsRow = i;
        // The child index is the row position minus the first visible position.
        CheckBox box = (CheckBox) list.getChildAt(smsRow - list.getFirstVisiblePosition()).findViewById(android.R.id.checkbox);
        assertTrue(box.isChecked());
        // Unticking SMS leaves only the call colour to be returned.
        box.performClick();

        activity.findViewById(R.id.bt_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SparseIntArray colors = resultColors(activity);
        assertEquals(1, colors.size());
        assertEquals(-65536, colors.get(call));
    }

    @Test
    public void cancelReturnsCanceled() {
        // A single key:colour line; Cancel gives RESULT_CANCELED whatever the map holds.
        ActivityEditAutoColors activity = start("1200:-65494");
        activity.findViewById(R.id.bt_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
