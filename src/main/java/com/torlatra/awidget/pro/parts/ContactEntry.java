/*
 * Holds one contact row copied from a cursor whose columns are id, display name, lookup key and
 * photo id. hasPhoto is true when the photo id is non-null, and getUri combines the id and lookup
 * key.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.net.Uri;

import com.torlatra.awidget.pro.utils.ContactLookup;

class ContactEntry
{
	public final int contactId;
	public final String lookupKey;
	public final String displayName;
	public final boolean hasPhoto;

	public ContactEntry (Cursor cursor)
	{
		contactId = cursor.getInt(0);
		lookupKey = cursor.getString(2);
		displayName = cursor.getString(1);
		hasPhoto = cursor.getString(3) != null;
	}
	
	public final Uri getUri ()
	{
    	return ContactLookup.buildContactUri(contactId, lookupKey);
	}
}
