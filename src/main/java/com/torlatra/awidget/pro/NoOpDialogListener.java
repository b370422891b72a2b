/*
 * Dialog button handler that does nothing, for buttons whose only effect is the dialog's own
 * dismissal.
 */
package com.torlatra.awidget.pro;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final ActivityApplicationSettings settings;

    NoOpDialogListener(ActivityApplicationSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
