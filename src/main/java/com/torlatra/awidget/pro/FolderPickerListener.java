/*
 * When its preference is clicked, opens the folder picker with the current backup folder path in
 * the "FolderPath" extra; the choice returns to the settings activity under request code 14, and
 * returning true marks the click handled.
 */
package com.torlatra.awidget.pro;

import android.content.Intent;
import android.preference.Preference;

import com.torlatra.awidget.pro.group.BackupHelper;
import com.torlatra.awidget.pro.utils.ActivitySelectFolder;

class FolderPickerListener implements Preference.OnPreferenceClickListener {

	final ActivityApplicationSettings	activity;

	FolderPickerListener(ActivityApplicationSettings activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.activity, ActivitySelectFolder.class);
		intent.putExtra("FolderPath", BackupHelper.getBackupFolderPath(this.activity));
		// 14: folder selection request
		this.activity.startActivityForResult(intent, 14);
		return true;
	}
}
