/*
 * Toggles the selection of the contact shown in one row and repaints that row right away, without
 * waiting for the adapter to rebind.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class RowClickListener implements View.OnClickListener {
	final ContactSelectorAdapter adapter;
	private final AppViewHolder holder;

	public RowClickListener(ContactSelectorAdapter contactSelectorAdapter, AppViewHolder appViewHolder) {
		adapter = contactSelectorAdapter;
		holder = appViewHolder;
	}

	@Override
	public void onClick(View view) {
		CheckBox cb = holder.checkBox;
		ImageView iv = holder.icon;

		// The entry is read from the checkbox tag at click time; getView sets that tag on every
		// bind, so recycled rows act on the right contact.
		ContactEntry shcItem = (ContactEntry) cb.getTag();
		if (adapter.selectedItems.containsKey(shcItem)) {
			adapter.selectedItems.remove(shcItem);
			cb.setChecked(false);
			((RelativeLayout) iv.getParent()).setBackgroundColor(Color.WHITE);
		}
		else {
			// Incrementing before the put gives a new selection a higher value than any earlier
			// one.
			adapter.selectionCounter++;
			adapter.selectedItems.put(shcItem, adapter.selectionCounter);
			cb.setChecked(true);
			((RelativeLayout) iv.getParent()).setBackgroundColor(Color.YELLOW);
		}
		// Refreshes the title with the current row and selection counts.
		adapter.updateCounts();
	}
}
