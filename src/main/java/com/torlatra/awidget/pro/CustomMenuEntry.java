/*
 * Adapts one entry of CustomMenuBuilder's parallel arrays to the popup menu's item interface,
 * looking up the icon and title by the stored index each time they are asked for.
 */
package com.torlatra.awidget.pro;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.parts.DonateMessages;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.MenuItemSource;

class CustomMenuEntry implements MenuItemSource {

    public final int menuIndex;
    private Kernel kernel;

    public CustomMenuEntry(Kernel kernel, int index) {
        this.menuIndex = index;
        this.kernel = kernel;
    }

    @Override
    public Bitmap getIcon() {
        return BitmapUtils.drawableResToBitmap(kernel.getAppResources(), CustomMenuBuilder.menuIcons[menuIndex]);
    }

    @Override
    public String toString() {
        // The donate entry takes its label from DonateMessages instead of from the title table.
        if (CustomMenuBuilder.menuIds[menuIndex] == R.id.mi_donate) {
            return DonateMessages.getDonateLabel(kernel, false);
        }
        else {
            return ResourceUtils.getStringRes(kernel, CustomMenuBuilder.menuTitles[menuIndex]);
        }
    }

    @Override
    public Bitmap getSecondIcon() {
        Bitmap result = null;
        // Only the donate entry during a sale period gets a second marker icon; every other case
        // returns null.
        if (CustomMenuBuilder.menuIds[menuIndex] == R.id.mi_donate && DonateMessages.isSalePeriod(kernel)) {
            result = BitmapUtils.drawableResToBitmap(kernel.getAppResources(), R.drawable.sales_marker);
        }
        return result;
    }
}
