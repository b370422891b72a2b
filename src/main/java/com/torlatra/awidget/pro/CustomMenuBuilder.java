/*
 * Builds and shows the main activity's options menu. Three parallel arrays describe each entry by
 * position: the icon, title and menu id at one index belong together, and CustomMenuEntry keeps
 * only that index. showCustomMenu filters the entries by edition and mode, then hands them to a
 * single-select popup whose picks go to CustomMenuListener.
 */
package com.torlatra.awidget.pro;


import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;

import java.util.ArrayList;

public class CustomMenuBuilder {

    /**
     * All three arrays must keep the same length and order, because the loop runs over menuIds and
     * uses its index in the other two.
     */
    static final int[] menuIcons = {
            R.drawable.database,
            R.drawable.a2_action_settings,
            R.drawable.a3_rating_favorite,
            R.drawable.a6_social_group,
            R.drawable.a9_av_download,
            R.drawable.contact,
            R.drawable.action_facebook,
            R.drawable.a9_av_upload,
            R.drawable.w3d_icon
    };

    static final int[] menuTitles = {
            R.string.widget_properties,
            R.string.application_settings,
            R.string.label_donate,
            R.string.label_open_group_action,
            R.string.make_backup,
            R.string.label_open_contact,
            R.string.label_facebook,
            R.string.send_error_report,
            R.string.nt_3d_weather_ex
    };

    static final int menuIds[] = {
            R.id.mi_button_settings,
            R.id.mi_app_settings,
            R.id.mi_donate,
            R.id.mi_group_action,
            R.id.mi_make_backup,
            R.id.mi_contact_edit,
            R.id.mi_facebook,
            R.id.mi_send_log,
            R.id.mi_weather3D,
    };

    public static void showCustomMenu(ActivityMain activity, int mode) {

        Kernel.logTrace("showCustomMenu.1");

        Kernel kernel = Kernel.fromContext(activity);
        DialogOptions options = new DialogOptions(ResourceUtils.getStringRes(kernel, R.string.app_name), true, false);
        ArrayList<CustomMenuEntry> entries = new ArrayList<CustomMenuEntry>();
        for(int i = 0; i < menuIds.length; ++i) {
            // The full version hides the donate and 3D weather entries.
            if ( (menuIds[i] == R.id.mi_donate || menuIds[i] == R.id.mi_weather3D) && kernel.isFullVersion() ) {
                continue;
            }

            // Group action is offered only in mode 1
            if (menuIds[i] == R.id.mi_group_action && mode != 1) {
                continue;
            }

            // Contact editing is offered only in modes 0 and 1000
            if (menuIds[i] == R.id.mi_contact_edit &&
                    mode != 0 && mode != 1000) {
                continue;
            }
            // For example, mode 1 in the full version keeps 6 of the 9 entries, because donate, 3D
            // weather and contact edit are skipped.
            entries.add(new CustomMenuEntry(kernel, i));
        }

        PopupMenuHelper.showSingleSelect(activity, options, entries, new CustomMenuListener(activity));

        Kernel.logTrace("showCustomMenu.2");

    }
}
