/*
 * Asks for confirmation before removing the list item stored as the clicked view's tag; the yes
 * button runs a RemoveConfirmListener built for that item, while no or cancel only closes the
 * dialog.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.DialogUtils;

class RemoveItemClickListener implements View.OnClickListener {
	
	final ItemViewBinder owner;

	RemoveItemClickListener(ItemViewBinder binder) {
		this.owner = binder;
	}

	@Override
	public void onClick(View v) {
		if (v == null) return;
		
		Object item = v.getTag();
		// A view with no tag returns early, so no dialog is shown.
		if (item == null) return;
		
		// The unchecked cast lets any tag object reach RemoveConfirmListener without checking the
		// controller's real item type.
		ItemListController<Object> controller = (ItemListController<Object>)this.owner.controller;
		
		final Object shortcut = item;
		final RemoveConfirmListener callback  = new RemoveConfirmListener(controller, shortcut);
		Activity activity = controller.host.getActivity();
		// No dialog appears while the page has no activity.
		if (activity == null) return;
		DialogUtils.createAlertDialogBuilder(activity)
		.setMessage(ResourceUtils.getStringRes(activity, R.string.bs_confirm_removing_shortcut))
		.setPositiveButton(ResourceUtils.getStringRes(activity, android.R.string.yes), callback)
		.setNegativeButton(ResourceUtils.getStringRes(activity, android.R.string.no), null)
		.setCancelable(true)
		.show();
	}
}
