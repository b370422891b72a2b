/*
 * Supplies a row's main and optional second icon; a null second icon hides it.
 */
package com.torlatra.awidget.pro.utils;

import android.graphics.Bitmap;

public interface MenuItemSource
{
    public Bitmap getIcon();
    public Bitmap getSecondIcon();
}
