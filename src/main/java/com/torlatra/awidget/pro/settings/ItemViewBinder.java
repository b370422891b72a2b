package com.torlatra.awidget.pro.settings;

/**
 * Binds the item list's rows through the list source, handing it the row's remove listener and,
 * unless the source edits its items itself (the group list), the edit listener.
 */
class ItemViewBinder implements RowBinder {
	final ItemListController controller;
	final boolean ownEditor;

	ItemViewBinder(ItemListController<?> controller, boolean ownEditor) {
		this.controller = controller;
		this.ownEditor = ownEditor;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindRow(final int position, ItemViewHolder holder) {
		controller.source.bindRow(controller.items.get(position), position, holder, new RemoveItemClickListener(this),
				controller, ownEditor ? null : new ActionItemClickListener(this));
	}
}
