/*
 * An ArrayAdapter that takes its count, items and row views from its own items list, which
 * setItems can swap. Rows are inflated and bound through the ItemFilter's binder, with the
 * ItemViewHolder kept as each view's tag for reuse. The static helpers add ActionBarSherlock menu
 * items with ids 1 (search) and 2 (OK). handleMenuItemClick dispatches on those same ids. A search
 * click attaches a SearchTextWatcher to the item's EditText action view and shows the soft
 * keyboard.
 */
package com.torlatra.awidget.pro.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;

public class SearchArrayAdapter<T> extends ArrayAdapter<T> {
	
    private final LayoutInflater inflater;
    private final ItemFilter<T> filter;
    /**
     * getCount, getItem and getView read this list rather than the one passed to the superclass.
     * setItems replaces it without calling notifyDataSetChanged.
     */
    private ArrayList<T> items;

    public SearchArrayAdapter(Context context, ArrayList<T> items, ItemBinder<T> binder) {
    	super(context, 0, items);
    	
    	inflater = LayoutInflater.from(context);
    	this.items = items;
        // With a null binder no custom filter is created, and getFilter falls back to
        // ArrayAdapter's own.
        filter = binder == null ? null : new ItemFilter<T>(items, binder);
    }
    
    public void setItems(ArrayList<T> newItems) {
    	items = newItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter == null ? super.getFilter() : filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	items.size();
    	 
    	try {
	    	ItemViewHolder holder;
	    	
	        if (convertView == null) {
	            holder = new ItemViewHolder();
	            // The new view keeps its holder as its tag, so the recycled-view branch below can
	            // fetch the holder instead of looking up children again.
	            convertView = filter.binder.createView(inflater, holder);
	            convertView.setTag(holder);
	        } else {
	            holder = (ItemViewHolder) convertView.getTag();
	        }
	        
	        filter.binder.bindView(items.get(position), holder, convertView);
    	}
    	catch (Exception ex) {
    		// Any failure while creating or binding a row is reported with code 64, and null is
    		// returned as the view.
    		Kernel.reportExceptionWithCode(ex, 64);
    		convertView = null;
    	}
        
        return convertView;
    }
    
    public static void addSearchMenuItems(Menu menu, boolean addOk) {
    	if (addOk) addOkMenuItem(menu);
    	
        // The search item's collapsible action view comes from layout_search; handleMenuItemClick
        // casts it to an EditText.
        menu.add(Menu.NONE, 1, 1, android.R.string.search_go)
		        		.setIcon(R.drawable.a2_action_search)
		        		.setActionView(R.layout.layout_search)
		        		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }
    
    public static void addOkMenuItem(Menu menu) {
    	menu.add(Menu.NONE, 2, 1, android.R.string.ok)
		        		.setIcon(R.drawable.a1_navigation_accept) 		
		        		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
	/**
	 * Returns true only for the search item. The OK item runs the callback with null and returns
	 * false. Unknown ids and caught exceptions, which are reported with code 42, also return
	 * false.
	 */
	public static <T> boolean handleMenuItemClick(Context context, MenuItem item, SearchArrayAdapter<T> adapter, ResultCallback<Object> okCallback) {
		try {	
			switch (item.getItemId()) {
			case 2:
				if (okCallback != null) okCallback.onResult(null);
	            break;
			case 1:
		        EditText editTxt = (EditText)item.getActionView();
		        editTxt.addTextChangedListener(new SearchTextWatcher(adapter));
		        editTxt.requestFocus();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is shown after the EditText has taken focus, so input goes to the
                // search field.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		        return true;
			}
		}
		catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 42);
		}
		
		return false;
	}
}
