/*
 * Handles the backup file picked in BackupHelper.selectBackupFile by reading the widgets stored in
 * it and offering them in a single-select list. BackupWidgetCallback forwards the chosen entry to
 * the callback held here. A cancelled pick, a missing folder, an empty file or any failure reports
 * null to that callback instead.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.Callback;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;

import java.io.File;
import java.util.List;

class BackupFileCallback implements Callback<String> {
	public final Activity activity;
	public final Callback<BackupEntry> callback;

	public BackupFileCallback(Activity activity, Callback<BackupEntry> callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onPicked(String fileName) {
		try {
			if (fileName == null) {
				callback.onPicked(null);
			} else {
				File outputFolder = BackupHelper.getBackupFolder(Kernel.fromContext(activity));
				if (outputFolder == null) {
					this.callback.onPicked(null);
				} else {
					// The picked name is relative to the backup folder, so the full path is
					// rebuilt here.
					List<BackupEntry> entries = new BackupFile(outputFolder + "/" + fileName).readWidgets(activity);
					if (entries.isEmpty()) {
						this.callback.onPicked(null);
					} else {
						// BackupWidgetCallback keeps a reference to this object so it can reach
						// the outer callback.
						Callback<BackupEntry> cb = new BackupWidgetCallback(this);
						DialogOptions options = new DialogOptions(ResourceUtils.getStringRes(activity, R.string.br_select_widget_to_restore), false, true);
						PopupMenuHelper.showSingleSelect(activity, options, entries, cb);
					}
				}
			}
		} catch (Exception ex) {
			// The exception is logged and the caller is told that nothing was picked.
			Kernel.reportExceptionWithCode(ex, 27);
			this.callback.onPicked(null);
		}
	}
}
