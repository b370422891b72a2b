/*
 * Supplies the grid renderer's key for an item by reading its label through
 * ItemBitmapProvider.labelOf, using the owner's config mode.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.parts.KeyExtractor;

class ItemLabelResolver implements KeyExtractor {
	final ItemBitmapProvider<?> owner;

	ItemLabelResolver(ItemBitmapProvider<?> owner) {
		this.owner = owner;
	}

	@Override
	public String getKey(Object value) {
		return ItemBitmapProvider.labelOf(owner.config, value);
	}
}
