/*
 * Handles taps on the color gallery. If adding is enabled, position 0 is the add button and stores
 * the picker's current color as a new swatch. Any other tap loads the tapped swatch's color into
 * the picker.
 */
package com.torlatra.awidget.pro.parts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.external.ColorPicker;

final class ColorGalleryClickListener implements AdapterView.OnItemClickListener {
    final boolean addEnabled;
    final ColorGalleryAdapter adapter;
    final ColorPicker picker;

    ColorGalleryClickListener(boolean addEnabled, ColorGalleryAdapter colorsAdapter, ColorPicker picker) {
        this.addEnabled = addEnabled;
        this.adapter = colorsAdapter;
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (addEnabled && position == 0)
        {
        	adapter.addColor(picker.getColor());
        	// Refreshing is needed because addColor changes the adapter's lists without notifying
        	// the gallery.
        	adapter.notifyDataSetChanged();

        }
        else
        {
        	ImageView image = (ImageView) view.findViewById(R.id.image);
            // The index comes from the tag that getView stored on the image, not from the click
            // position, and it is looked up in the adapter.
            int colorPosition = (Integer) image.getTag();
            picker.setColor(adapter.getColorAt(colorPosition));
        }
    }
}
