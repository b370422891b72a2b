/*
 * Handles cancelling the file name dialog by closing it and reporting a null name to the callback,
 * the same outcome as the cancel button.
 */
package com.torlatra.awidget.pro.group;

import android.content.DialogInterface;

import com.torlatra.awidget.pro.utils.Callback;

final class FilenameDialogCancelListener implements DialogInterface.OnCancelListener {
	final Callback callback;

	FilenameDialogCancelListener(Callback c) {
		callback = c;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		callback.onPicked(null);
	    return;
	}
}
