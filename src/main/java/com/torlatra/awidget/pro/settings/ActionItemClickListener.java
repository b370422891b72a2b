/*
 * Opens the edit dialog, via the binder's controller, for the list item stored as the clicked
 * view's tag.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {

	final ItemViewBinder owner;

	ActionItemClickListener(ItemViewBinder binder) {
		this.owner = binder;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Object tag = v.getTag();
			
			owner.controller.openItem(tag);
		}
	}
}
