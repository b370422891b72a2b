/*
 * Serves both buttons of the file name dialog: it closes the dialog, then reports the typed name
 * for the OK button or null for any other button.
 */
package com.torlatra.awidget.pro.group;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.utils.Callback;

final class FilenameDialogClickListener implements View.OnClickListener {
	final Dialog dialog;
	final Callback callback;
	final EditText nameField;

	FilenameDialogClickListener(Dialog nameDialog, Callback nameCallback, EditText editText) {
		dialog = nameDialog;
		callback = nameCallback;
		nameField = editText;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		String str;
		if (view.getId() == R.id.bt_ok) {
			// The text goes through unchanged, with no trimming or checks. An empty field yields
			// "", and BackupNameCallback then builds a file named ".brxml".
			str = nameField.getText().toString();
		}else{
			str = null;
		}
		
		callback.onPicked(str);
	    return;
	}
}
