/*
 * Maps cancelling a multi-select dialog, for example with back, to a null selection, the same
 * value the cancel button reports. Null callbacks are skipped.
 */
package com.torlatra.awidget.pro.utils;

import android.content.DialogInterface;

class DialogCancelListener<T> implements DialogInterface.OnCancelListener
{
    private final ListCallback<T> callback;

    public DialogCancelListener(ListCallback<T> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        if (callback != null)
            callback.onSelected(null);
    }
}
