/*
 * Adds rows of menu definitions to an ActionBarSherlock menu, each shown as an action when there
 * is room.
 */
package com.torlatra.awidget.pro.utils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.parts.DonateMessages;

public class PreferenceStore {
    /**
     * Each row is {item id, icon resource, title resource, flag}. With showAlways true, rows whose
     * flag is nonzero are skipped, and the flag is read only in that case. A null menu adds
     * nothing, and the result is always true.
     */
    public static boolean addMenuItems(Kernel kernel, Menu menu, int[][] items, boolean showAlways) {
        if (menu != null) {
            for (int i = 0; i < items.length; i++) {
                if (showAlways && items[i][3] != 0) {
                    continue;
                }
                // The donate row's title comes from DonateMessages instead of the title resource.
                if (items[i][2] == R.string.label_donate) {
                    menu.add(Menu.NONE, items[i][0], Menu.NONE, DonateMessages.getDonateLabel(kernel, false))
                        .setIcon(items[i][1]).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    menu.add(Menu.NONE, items[i][0], Menu.NONE, items[i][2])
                        .setIcon(items[i][1]).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
        return true;
    }
}
