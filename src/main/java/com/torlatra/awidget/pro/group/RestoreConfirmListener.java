/*
 * Runs from the "yes" button of the no-backups dialog in selectBackupFile and starts the backup
 * flow with the default result dialog and a null mode; it does not check which button was clicked.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.content.DialogInterface;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final Activity activity;

	RestoreConfirmListener(Activity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupHelper.createBackupWithDefaultCallback(activity, null);
	}
}
