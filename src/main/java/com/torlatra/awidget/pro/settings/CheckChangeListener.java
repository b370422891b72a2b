/*
 * Keeps a row's checkbox in step with its color. Checking a row that has no color opens the
 * picker, and unchecking a colored row clears the color and redraws the icon with color 0. It
 * reads the ViewHolder from the checkbox tag and the ColorItem from the title tag, both of which
 * ColorAdapter.getView sets.
 */
package com.torlatra.awidget.pro.settings;

import android.widget.CompoundButton;

import com.torlatra.awidget.pro.utils.ViewHolder;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ColorAdapter adapter;

    CheckChangeListener(ColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        final ViewHolder holder = (ViewHolder) buttonView.getTag();
        final ColorItem data = (ColorItem)holder.title.getTag();
        // The checkbox states that getView sets always match the item's color, so those calls fall
        // into neither branch and do not reopen the picker.
        if (buttonView.isChecked()) {
            if (data.getColor() == null) {
                adapter.pickColor(holder);
            }
        } else if (data.getColor() != null) {
            // Unchecking removes the color
            data.setColor(null);
            adapter.applyRowStyle(holder.icon, data, 0);
        }
    }

}
