package com.torlatra.awidget.pro.group;

import android.content.DialogInterface;

class BackupResultDismissListener implements DialogInterface.OnClickListener {
	final BackupResultCallback callback;

	BackupResultDismissListener(BackupResultCallback c) {
		callback = c;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// OK just cancels the result dialog; the check skips a null dialog.
		if (paramDialogInterface != null) {
			paramDialogInterface.cancel();
		}
	}
}
