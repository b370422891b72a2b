/*
 * Applies a color-picker result to a ColorCompositeView. A picked color is set on the view and
 * then reported to its changeListener, if one is set. A null result leaves the color alone and
 * re-syncs the spinner to the current color.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.parts.ColorSelectionCallback;

class ColorChangeListener2 implements ColorSelectionCallback {

    final ColorCompositeView compositeView;

    ColorChangeListener2(ColorCompositeView compositeView) {
        this.compositeView = compositeView;
    }

    @Override
    public void onColorSelected(Integer color) {
        if (color == null) {
            // No color picked
            compositeView.syncSpinnerToColor();
        } else {
            compositeView.setColor(color);
            if (compositeView.changeListener != null)
                compositeView.changeListener.onColorChosen(color);
        }
    }

}
