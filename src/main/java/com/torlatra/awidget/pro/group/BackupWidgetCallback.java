/*
 * Forwards the widget entry picked from a backup file to the callback held by the owning
 * BackupFileCallback.
 */
package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.Callback;

class BackupWidgetCallback implements Callback<BackupEntry> {
	final BackupFileCallback owner;
	
	BackupWidgetCallback(BackupFileCallback fileCallback) {
		owner = fileCallback;
	}
	
	@Override
	public void onPicked(BackupEntry entry) {
		try{
			owner.callback.onPicked(entry);
		}catch(Exception ex){
			// An exception thrown by that callback is reported and not passed on.
			Kernel.reportExceptionWithCode(ex, 26);
		}
	}
}
