/*
 * Reports a cancelled single-choice dialog, such as one closed with back, by calling the callback
 * with null. A null callback is ignored.
 */
package com.torlatra.awidget.pro.utils;

import android.content.DialogInterface;

class CancelCallbackListener<T> implements DialogInterface.OnCancelListener
{
    private final Callback<T> callback;

    public CancelCallbackListener(Callback<T> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        if (callback != null)
            callback.onPicked(null);
    }
}
