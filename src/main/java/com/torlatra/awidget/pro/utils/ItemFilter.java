/*
 * Filters a fixed item list by case-insensitive substring match on each item's binder label. The
 * filter then passes the resulting list back to the binder. Android's Filter runs performFiltering
 * on a worker thread and publishResults on the UI thread.
 */
package com.torlatra.awidget.pro.utils;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

public class ItemFilter<T> extends Filter {
    public final ItemBinder<T> binder;
	private final ArrayList<T> items;
	
    public ItemFilter(ArrayList<T> items, ItemBinder<T> binder) {
    	this.items = items;
    	this.binder = binder;
    }
	
    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();

        // An empty or null constraint returns the original list object itself, not a copy.
        if (prefix == null || prefix.length() == 0) {
        	results.values = items;
        	results.count = items.size();
        } else {
            ArrayList<T> filteredItems = new ArrayList<T>();

            String prefixStr = prefix.toString().toLowerCase(Locale.getDefault());

            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                // The match may occur anywhere in the label, not only at its start, with both
                // sides lowercased in the default locale; for example, "DAR" matches "Calendar".
                if (binder.getLabel(item).toLowerCase(Locale.getDefault()).contains(prefixStr)) {
                	filteredItems.add(item);
                }
            }

            results.values = filteredItems;
            results.count = filteredItems.size();
        }

        return results;
    }
	
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // performFiltering always stores an ArrayList<T> in values, so this unchecked cast holds.
        binder.updateItems((ArrayList<T>) results.values);
    }  	
}
