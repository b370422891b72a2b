/*
 * Shows a themed single-choice list dialog. Tapping a row hands the item to the callback and
 * closes the dialog, while cancelling hands the callback null.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

import java.util.List;

public final class PopupMenuHelper
{
    public static <T> DialogResult<Void> showSingleSelect(Activity activity, DialogOptions options, List<T> items, Callback<T> callback)
    {
        Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
        dialog.setContentView(R.layout.unidialog_selector);
        dialog.setTitle(options.title);
        dialog.setOwnerActivity(activity);

        ListView list = (ListView)dialog.findViewById(R.id.unidialog_listview);

        // The OK and cancel bar is hidden because a tap on a row is itself the choice.
        dialog.findViewById(R.id.unidialog_layout_ok_cancel).setVisibility(View.GONE);

        // Passing the dialog lets RowClickListener dismiss it after a pick.
        list.setAdapter(new SingleChoiceAdapter<T>(activity, items, callback, dialog, options));

        dialog.setOnCancelListener(new CancelCallbackListener<T>(callback));
        // The DialogResult returned below is the SingleChoiceAdapter set on the list above.
        dialog.show();
        //noinspection unchecked
        return (DialogResult<Void>)list.getAdapter();
    }
}
