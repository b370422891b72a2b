/*
 * Default result handler for createBackupWithDefaultCallback, which shows one message dialog
 * telling whether the backup file was created. A null name means it was not created; otherwise the
 * file path is inserted into the success message.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.content.DialogInterface;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.DialogUtils;

final class BackupResultCallback implements ResultCallback<String> {
	final Activity activity;

	BackupResultCallback(Activity a) {
		activity = a;
	}

	@Override
	public void onResult(String fileName) {
		String message;
		if (fileName == null) {
			message = activity
					.getString(R.string.message_backup_is_not_created);
		} else {
			message = ResourceUtils.getStringRes(activity,
					R.string.message_backup_is_created);
			// Phrase fills the {file} placeholder with the full path handed over by
			// BackupNameCallback.
			message = com.squareup.phrase.Phrase.from(message).put("file", fileName).format().toString();
		}

		// Pressing OK cancels the dialog through BackupResultDismissListener.
		DialogInterface.OnClickListener listener = new BackupResultDismissListener(this);
		DialogUtils.createAlertDialogBuilder(activity)
				.setMessage(message).setCancelable(true)
				.setPositiveButton(activity.getString(android.R.string.ok), listener).show();
	}
}
