/*
 * Closes the backup result dialog when its button is pressed.
 */
package com.torlatra.awidget.pro.group;

import android.content.DialogInterface;

class BackupResultDismissListener implements DialogInterface.OnClickListener {
	final BackupResultCallback callback;

	BackupResultDismissListener(BackupResultCallback c) {
		callback = c;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// The dialog is checked for null before it is cancelled.
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
