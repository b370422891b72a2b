/*
 * Handles OK in the edit shortcut dialog: it reads the text field, the substrate spinner and both
 * color pickers, passes them to the callback as an EditedShortcut, and closes the dialog.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlatra.awidget.pro.contracts.ResultCallback;

final class ShortcutSaveListener implements View.OnClickListener {
    final Dialog dialog;
    final Spinner substrateSpinner;
    final ResultCallback callback;
    /**
     * The hint that was placed in the text field; text equal to it counts as unchanged.
     */
    final String originalText;
    final ColorCompositeView skinPicker;
    final ColorCompositeView textPicker;

    ShortcutSaveListener(Dialog dialog, Spinner substrateSpinner, ResultCallback callback,
                         String originalText, ColorCompositeView skinPicker, ColorCompositeView textPicker) {
        this.dialog = dialog;
        this.substrateSpinner = substrateSpinner;
        this.callback = callback;
        this.originalText = originalText;
        this.skinPicker = skinPicker;
        this.textPicker = textPicker;
    }

    @Override
    public void onClick(final View v) {
        final EditText textView = (EditText) dialog.findViewById(android.R.id.edit);
        String text = textView.getText().toString();
        // Empty text, or text equal to the hint, becomes null; for example, leaving the pre-filled
        // hint untouched returns no text.
        text = text == null || text.equals(originalText) || text.length() == 0 ? null : text;

        // Get skin substrate
        final SettingsItem subItem = (SettingsItem) substrateSpinner.getSelectedItem();
        // The default entry yields the empty key "".
        final String substrate = subItem != null ? subItem.key : null;
        callback.onResult(new EditedShortcut(text, skinPicker.getColorAsInteger(),
                textPicker.getColorAsInteger(), substrate));
        // The dialog is dismissed only after the callback has run.
        dialog.dismiss();
    }
}
