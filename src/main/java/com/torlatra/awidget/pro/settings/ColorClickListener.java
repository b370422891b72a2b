/*
 * Opens the composite view's color picker on every click, whichever view was clicked.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

class ColorClickListener implements View.OnClickListener {

    final ColorCompositeView compositeView;

    ColorClickListener(ColorCompositeView compositeView) {
        this.compositeView = compositeView;
    }

    @Override
    public void onClick(View v) {
        compositeView.openColorPicker();
    }

}
