/*
 * Receives the selected items, or null when the dialog was cancelled.
 */
package com.torlatra.awidget.pro.utils;

import java.util.List;

public interface ListCallback<T>
{
    void onSelected(List<T> items);
}
