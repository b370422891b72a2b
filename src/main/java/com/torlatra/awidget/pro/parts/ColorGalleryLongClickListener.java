/*
 * Long-pressing a swatch removes that color from the adapter's gallery list and refreshes the
 * gallery. Position 0, the add button, cannot be removed.
 */
package com.torlatra.awidget.pro.parts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torlatra.awidget.pro.R;

final class ColorGalleryLongClickListener implements AdapterView.OnItemLongClickListener {
    final ColorGalleryAdapter adapter;

    ColorGalleryLongClickListener(ColorGalleryAdapter colorsAdapter) {
        this.adapter = colorsAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        boolean handled = false;
        // For position 0 handled stays false, so the event is not consumed.
        if (position != 0)
        {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // The index is read from the image tag set in getView.
            int colorPosition = (Integer) image.getTag();

            adapter.removeColorAt(colorPosition);
            adapter.notifyDataSetChanged();
            handled = true;
        }
        return handled;
    }
}
