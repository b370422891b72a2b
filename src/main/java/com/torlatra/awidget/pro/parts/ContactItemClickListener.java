/*
 * Ends the contact picker on a tap. The tapped entry's contact URI goes back as the result
 * intent's data with RESULT_OK, and then the activity finishes.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener
{
	final ActivitySelectContacts activity;

	ContactItemClickListener (ActivitySelectContacts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        ContactEntry entry = activity.contactsAdapter.getContact(position);
        
        Intent intent = new Intent();
        intent.setData(entry.getUri());
        
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
	}
}
