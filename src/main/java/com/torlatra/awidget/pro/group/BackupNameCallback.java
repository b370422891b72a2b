/*
 * Writes the backup once a file name is chosen. Every selected entry is written into one
 * BackupFile, the file is saved, and its path goes to the result callback of the owning
 * BackupCreateCallback.
 */
package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.utils.Callback;

import java.util.List;

class BackupNameCallback implements Callback<String>{
	
	final BackupCreateCallback owner;
	final String folderPath;
	final List items;

	BackupNameCallback(BackupCreateCallback owner, String folderPath, List items) {
		this.owner = owner;
		this.folderPath = folderPath;
		this.items = items;
	}

	@Override
	public void onPicked(String fileName) {
		// A null name from a cancelled dialog writes nothing, and the result callback is not
		// called.
		if (fileName == null) {
			//NOP
		} else {
			// Appending ".brxml" lets BrxmlFileFilter list the file; with the generated default,
			// the name ends in ".pro.brxml".
			String file = this.folderPath + "/" + fileName + ".brxml";
			BackupFile backupFile = new BackupFile(file);
			for (Object item : items) {
				backupFile.writeWidget(this.owner.activity, (BackupEntry) item);
			}
			// The entries are held only in memory until this save.
			backupFile.save();

			this.owner.callback.onResult(file);
			Analytics.trackBackup(this.items.size());
		}
	}
}
