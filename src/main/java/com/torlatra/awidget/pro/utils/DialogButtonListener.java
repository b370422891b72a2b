/*
 * Handles the OK and cancel buttons of a multi-select dialog. Cancel reports null, OK reports a
 * fresh list of the adapter's checked items, and then the dialog is dismissed.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Dialog;
import android.view.View;

class DialogButtonListener<T> implements View.OnClickListener
{
    private final ListCallback<T> callback;
    private final StringUtils<T> adapter;
    private final boolean isCancelButton;
    private final Dialog dialog;

    public DialogButtonListener(ListCallback<T> callback, StringUtils<T> adapter, boolean isCancelButton, Dialog dialog)
    {
        this.callback = callback;
        this.isCancelButton = isCancelButton;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if (isCancelButton)
            callback.onSelected(null);
        else
            callback.onSelected(adapter.getCheckedItems());

        // Dismissing does not fire the cancel listener, so the callback runs once per button
        // press.
        if (dialog != null)
            dialog.dismiss();
    }
}
