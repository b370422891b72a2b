/*
 * Forwards spinner selections to the composite view only when the position differs from the
 * Integer stored in the spinner's tag, and then stores the new position there. For example, with
 * tag 2, reselecting 2 does nothing, while selecting 3 calls onSpinnerChanged and stores 3. The
 * tag must already hold an Integer before the first selection event, because it is unboxed for the
 * comparison.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ColorCompositeView compositeView;

    ItemSelectedListener(ColorCompositeView compositeView) {
        this.compositeView = compositeView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // React only when the position differs from the one stored in the tag
        if ((Integer)compositeView.spinner.getTag() != position) {
            compositeView.onSpinnerChanged();
            compositeView.spinner.setTag(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
