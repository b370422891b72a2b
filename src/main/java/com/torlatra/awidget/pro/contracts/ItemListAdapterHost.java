/*
 * Contract between a settings list controller and the object that owns its items. The host
 * formats, binds and finds items, swaps the whole item list, parses items from strings, reloads,
 * and exposes the widget's settings through getHelper. bindRow receives the row and footer click
 * listeners and the controller.
 */
package com.torlatra.awidget.pro.contracts;

import android.view.View;

import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;

public interface ItemListAdapterHost<T> {

    String formatItem(T shortcutItem);

    ArrayList<T> getItems();

    public void bindRow(T item,
                        int index,
                        ItemViewHolder holder,
                        View.OnClickListener rowClickListener,
                        ItemListController<T> itemListController,
                        View.OnClickListener footerClickListener);

    public void setItems(ArrayList<T> duplicateShortcuts);

    int indexOfItem(T shortcutItem);

    AnimationParams getHelper();

    T[] parseItems(String[] strings);

    void reload();
}
