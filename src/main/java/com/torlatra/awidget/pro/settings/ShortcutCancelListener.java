/*
 * Closes the edit shortcut dialog without calling the result callback, so the target keeps its
 * values.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Dialog;
import android.view.View;

final class ShortcutCancelListener implements View.OnClickListener {
    final Dialog dialog;

    ShortcutCancelListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
