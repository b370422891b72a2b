/*
 * Passes a picked color to the selection callback and closes the dialog. Alpha is dropped because
 * Color.rgb rebuilds the color from red, green and blue only, so 0x80FF0000 arrives as opaque
 * 0xFFFF0000.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Dialog;
import android.graphics.Color;

import com.torlatra.awidget.pro.external.ColorChangeListener;

final class ColorPickerDialogListener implements ColorChangeListener {
    final ColorSelectionCallback callback;
    final Dialog dialog;

    ColorPickerDialogListener(ColorSelectionCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        this.callback.onColorSelected( Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));
        this.dialog.dismiss();
    }
}
