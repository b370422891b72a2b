/*
 * Handles the result of the edit dialog opened by openItem: it hands the edited shortcut and the
 * listed item to ShortcutDialogs.copyShortcut, then refreshes the list, source and double-tap
 * spinner.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ResultCallback;

class ReloadAfterSaveCallback implements ResultCallback<IconTarget> {
	final ItemListController owner;
	final IconTarget item;

	ReloadAfterSaveCallback(ItemListController itemListController, IconTarget item) {
		this.owner = itemListController;
		this.item = item;
	}

	@Override
	public void onResult(IconTarget changedShortcut) {
		// A null result skips both the copy and the refresh.
		if (changedShortcut == null) return;
		ShortcutDialogs.copyShortcut(changedShortcut, item);

		owner.refreshAll();
	}
}
