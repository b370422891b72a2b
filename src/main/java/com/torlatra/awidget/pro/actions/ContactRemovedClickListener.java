/*
 * Opens the contact when the removed-data warning built by ActionDispatcher is confirmed; the
 * contact id is read only at click time.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;
import android.content.DialogInterface;

import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.Navigator;

final class ContactRemovedClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final ContactShortcut contactData;
	
	ContactRemovedClickListener(Context context, ContactShortcut contactData) {
		this.context = context;
		this.contactData = contactData;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored, because only the positive button uses this listener.
		Navigator.openWidgetTarget(context, contactData.getContactInfo().id, false);
	}
}
