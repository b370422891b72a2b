/*
 * Receives a chosen color. DialogCancelListener passes null to mean that nothing was chosen.
 */
package com.torlatra.awidget.pro.parts;

public interface ColorSelectionCallback {
    void onColorSelected(Integer selectedColor);
}
