package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.content.DialogInterface;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final Activity activity;

	RestoreConfirmListener(Activity paramActivity) {
		activity = paramActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Yes on the "no backup files" prompt starts creating a backup instead.
		BackupHelper.createBackupWithDefaultCallback(activity, null);
	}
}
