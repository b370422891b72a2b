/*
 * Shows a themed multi-select list dialog and returns its adapter. The two public entry points
 * differ only in how the initial checks are given: a flag for all or none, or a list of
 * preselected items. Both funnel into createSelectorDialog, whose StringUtils adapter interprets
 * that value. OK delivers the checked items to the callback, while the cancel button and a back or
 * outside cancel both deliver null.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

import java.util.List;

public class UniDialogs
{
    public static <T> DialogResult<Void> showSelectorWithFlag(Activity activity, DialogOptions options, List<T> items,
                                                              ListCallback<T> callback, boolean defFlag)
    {
        return createSelectorDialog(activity, options, items, callback, defFlag);
    }

    public static <T> DialogResult<Void> showSelectorWithSelection(Activity activity, DialogOptions options,
                                                                   List<T> items, ListCallback<T> callback,
                                                                   List<T> defSelection)
    {
        return createSelectorDialog(activity, options, items, callback, defSelection);
    }

    private static <T> DialogResult<Void> createSelectorDialog(Activity activity, DialogOptions options,
                                                               List<T> items, ListCallback<T> callback, Object defFlag)
    {
        Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
        dialog.setContentView(R.layout.unidialog_selector);
        dialog.setTitle(options.title);
        dialog.setOwnerActivity(activity);

        ListView list = (ListView)dialog.findViewById(R.id.unidialog_listview);
        // The adapter is shared with the OK button listener, which reads the checked items from it
        // at press time.
        StringUtils<T> adapter = new StringUtils<T>(activity, items, defFlag, options);
        list.setAdapter(adapter);

        ((Button)dialog.findViewById(R.id.unidialog_button_ok)).setOnClickListener(new DialogButtonListener<T>(callback, adapter, false, dialog));
        ((Button)dialog.findViewById(R.id.unidialog_button_cancel)).setOnClickListener(new DialogButtonListener<T>(callback, adapter, true, dialog));

        // Covers closing the dialog without a button, so the callback is still told.
        dialog.setOnCancelListener(new DialogCancelListener<T>(callback));

        dialog.show();
        return adapter;
    }
}
