/*
 * Receives the widgets chosen for backup and asks for a file name before anything is written. With
 * a non-empty selection and a backup folder, it proposes a generated name. It then hands the
 * folder, the selection and itself to a BackupNameCallback, which writes the file and reports
 * through the stored ResultCallback.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.utils.ListCallback;

import java.io.File;
import java.util.List;

class BackupCreateCallback implements ListCallback<BackupEntry> {

	final Activity activity;
	final ResultCallback<String> callback;
	
	public BackupCreateCallback(Activity activity, ResultCallback<String> callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSelected(List<BackupEntry> items) {
		// A null list returns without calling the result callback at all.
		if (items == null) {
			return;
		}
		
		try{
			// An empty selection reports null, which BackupResultCallback shows as a backup that
			// was not created.
			if (items.isEmpty()) {
				this.callback.onResult(null);
				return;
			}
			File outputFolder = BackupHelper.getBackupFolder(Kernel.fromContext(activity));
			if (outputFolder == null) {
				this.callback.onResult(null);
			}else{
				//Get backup folder
				String folderPath = outputFolder.getAbsolutePath();
	
				String fileName = BackupHelper.generateBackupFileName(items);
				BackupHelper.showFilenameDialog(this.activity, folderPath, fileName, 
						new BackupNameCallback(this, folderPath, items));
			}
		}catch(Exception ex){
			// Failures are reported and shown as an error; the result callback is not called in
			// that case.
			Kernel.reportExceptionWithCode(ex, 25);
			Kernel.showError(activity, ex);
		}
	}
}
