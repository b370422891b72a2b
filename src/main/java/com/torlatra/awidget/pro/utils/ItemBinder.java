/*
 * Defines the item contract that ItemFilter and SearchArrayAdapter rely on: a label to filter by,
 * a way to receive filtered lists, and creation and binding of row views through ItemViewHolder.
 */
package com.torlatra.awidget.pro.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;

public interface ItemBinder<T> {
	String getLabel(T item);
	void updateItems(ArrayList<T> items);
	
	View createView(LayoutInflater inflater, ItemViewHolder holder);
	void bindView(T item, ItemViewHolder holder, View convertView);
}
