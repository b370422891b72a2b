/*
 * Handles the custom image button. It first starts the cropping picker; if that throws, it reports
 * the error and falls back to the plain gallery pick.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;

import com.torlatra.awidget.pro.Kernel;

final class CustomImageClickListener implements View.OnClickListener {
	final Activity context;

	CustomImageClickListener(Activity context) {
        this.context = context;
    }

	@Override
	public void onClick(View view) {
		// A missing crop activity and any other failure report different codes. A failure of the
		// fallback reports one shared code and is swallowed.
		try {
			ImagePicker.startCropImage(context);
		} catch (ActivityNotFoundException e) {
			try {
				Kernel.reportExceptionWithCode(e, 86);
				ImagePicker.startPickImage(context);
			} catch (Exception ex) {
				Kernel.reportExceptionWithCode(ex, 88);
			}
		} catch (Exception e) {
			try {
				Kernel.reportExceptionWithCode(e, 87);
				ImagePicker.startPickImage(context);
			} catch (Exception ex) {
				Kernel.reportExceptionWithCode(ex, 88);
			}
		}
	}
}
