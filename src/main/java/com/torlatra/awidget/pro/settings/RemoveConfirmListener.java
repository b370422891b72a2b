package com.torlatra.awidget.pro.settings;

import android.content.DialogInterface;

/**
 * The Yes button of the remove confirmation: removes the one item, or every item when made
 * without one.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
	final ItemListController<Object> controller;
	final Object item;

	RemoveConfirmListener(ItemListController<?> controller) {
		this(controller, null);
	}

	@SuppressWarnings("unchecked")
	RemoveConfirmListener(ItemListController<?> controller, Object item) {
		this.controller = (ItemListController<Object>) controller;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (item == null) {
			controller.items.clear();
			controller.refreshAll();
		} else {
			controller.removeItem(item);
		}
	}
}
