/*
 * When the dialog is cancelled, reports null to the color callback to mean no color was chosen,
 * then dismisses the dialog.
 */
package com.torlatra.awidget.pro.parts;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ColorSelectionCallback callback;

    DialogCancelListener(ColorSelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.callback.onColorSelected(null);
        dialog.dismiss();
    }
}
