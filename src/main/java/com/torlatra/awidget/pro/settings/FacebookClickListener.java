/*
 * When the dialog's Facebook button is clicked, this starts the social account id entry screen and
 * passes on the caller's request code.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.pro.parts.EnterSocialAppUid;

final class FacebookClickListener implements View.OnClickListener {
	final Activity context;
	final int reqCode;

	FacebookClickListener(Activity context, int reqCode) {
        this.context = context;
		this.reqCode = reqCode;
    }

	@Override
	public void onClick(View view) {
		EnterSocialAppUid.start(context, reqCode, true, 100);
	}
}
