/*
 * Receives the picker result for one adapter row. A non-null color is stored in the item and the
 * row icon is redrawn, and in every case the checkbox is reset to whether the item now has a
 * color.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.parts.ColorSelectionCallback;
import com.torlatra.awidget.pro.utils.ViewHolder;

class ColorPickCallback implements ColorSelectionCallback {

    final ColorItem item;
    final ColorAdapter adapter;
    final ViewHolder holder;

    ColorPickCallback(ColorAdapter adapter, ColorItem item, ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onColorSelected(Integer selectedColor) {
        if (selectedColor != null) {
            item.setColor(selectedColor);
            adapter.applyRowStyle(holder.icon, item, selectedColor);
        }
        // Cancelling a pick that started from checking an empty row therefore unchecks it again.
        holder.checkBox.setChecked(item.getColor() != null);
    }
}
