package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.parts.LabelSource;

/**
 * Delegates to labelOf with the owner's config, so labels follow the owner's item type.
 */
class ItemLabelResolver implements LabelSource {
	final ItemBitmapProvider<?> owner;

	ItemLabelResolver(ItemBitmapProvider<?> owner) {
		this.owner = owner;
	}

	@Override
	public String getLabel(Object value) {
		return ItemBitmapProvider.labelOf(owner.config, value);
	}
}
