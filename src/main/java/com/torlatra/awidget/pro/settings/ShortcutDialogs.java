/*
 * Builds the edit shortcut dialog. It fills two ColorCompositeView pickers, a substrate spinner
 * and a text field from an IconTarget. When OK is pressed, ShortcutSaveListener hands the result
 * to the callback. copyShortcut moves the editable values from one IconTarget to another.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.util.ArrayList;

public class ShortcutDialogs {

    /**
     * Show Edit Shortcut dialog with appearance editing
     */
    public static void showEditDialog(final Activity activity, final IconTarget target, final ResultCallback<IconTarget> actionListener) {
        final Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
        dialog.setContentView(R.layout.dialog_edit_shortcut);
        dialog.setTitle(R.string.edit_shortcut);
        dialog.setOwnerActivity(activity);

        // Load colors
        final ColorCompositeView skinPicker = (ColorCompositeView) dialog.findViewById(R.id.ccv_skin);
        // A null color from the target is shown as no color.
        skinPicker.setColor(target.getSkinColor());
        // Lets openColorPicker use this activity instead of casting the dialog's context.
        skinPicker.setParentActivity(activity);
        final ColorCompositeView textPicker = (ColorCompositeView) dialog.findViewById(R.id.ccv_text);
        textPicker.setColor(target.getTextColor());
        textPicker.setParentActivity(activity);

        // Get Skin substrate
        final String subLabel = target.getSubstrate();
        final Kernel kernel = Kernel.fromContext(activity);
        final Spinner substrateSpinner = (Spinner) dialog.findViewById(R.id.hs_sp_substrates_skin);
        final ArrayList<SettingsItem> subItems = SettingsBinder.buildSubstrateItems(kernel, R.id.hs_sp_substrates_skin);
        // A default entry with id -1 and an empty key goes first, so the real substrates start at
        // index 1.
        subItems.add(0, new SettingsItem(-1, kernel.getString(R.string.label_default_value), ""));
        final ArrayAdapter<SettingsItem> subItemsAdapter = new ArrayAdapter<SettingsItem>(activity,
                android.R.layout.simple_spinner_item, subItems);
        // A null or empty substrate selects the default entry; otherwise the entry whose key
        // matches is looked up.
        SettingsBinder.setupSpinner(dialog.findViewById(R.id.dialog_edit_shortcut), subItemsAdapter, R.id.hs_sp_substrates_skin,
                subLabel == null || subLabel.length() == 0 ? 0 : SettingsBinder.indexOfKey(subItems, subLabel, ""));

        final String hint = target.getHint();
        final EditText textView = (EditText) dialog.findViewById(android.R.id.edit);
        final String text = target.getText();
        // When the target has no text, the hint is placed in the field; ShortcutSaveListener gets
        // the hint as originalText and turns it back into null if it is left unchanged.
        textView.setText(text == null
                ? hint              // Set Hint
                : text              // Set Text
        );

        // Set save listeners
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new ShortcutSaveListener(dialog, substrateSpinner,
                actionListener, hint, skinPicker, textPicker));
        // Cancel only dismisses the dialog; the callback is not invoked.
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new ShortcutCancelListener(dialog));

        // Show dialog
        dialog.show();
    }

    /**
     * Copy Widget Shortcut values
     */
    public static void copyShortcut(final IconTarget source, final IconTarget target) {
        // Copies text, both colors and substrate, but not hint or text style. An EditedShortcut target
        // ignores all of these since its setters do nothing.
        target.setText(source.getText());
        target.setSkinColor(source.getSkinColor());
        target.setTextColor(source.getTextColor());
        target.setSubstrate(source.getSubstrate());
    }
}
