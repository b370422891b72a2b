package com.torlatra.awidget.pro.specs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * One contact with a mobile number and an e-mail address, in the contacts provider stand-in.
 */
public final class TestContact {
	public static final String PHONE = "+1555", EMAIL = "ann@example.org", LOOKUP = "lk-ann";

	public final int id;
	public final long phoneRow, emailRow;
	private final ContentResolver resolver;
	private final long raw;

	public TestContact() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
		values.put(ContactsContract.Contacts.LOOKUP_KEY, LOOKUP);
		id = (int) ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(ContactsContract.RawContacts.CONTACT_ID, id);
		raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
		phoneRow = data(raw, Phone.CONTENT_ITEM_TYPE, PHONE, Phone.TYPE_MOBILE);
		emailRow = data(raw, Email.CONTENT_ITEM_TYPE, EMAIL, Email.TYPE_HOME);
	}

	public long addPhone(String number, int type) {
		return data(raw, Phone.CONTENT_ITEM_TYPE, number, type);
	}

	private long data(long raw, String mimeType, String value, int type) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.put(ContactsContract.Data.DATA1, value);
		values.put(ContactsContract.Data.DATA2, type);
		return ContentUris.parseId(resolver.insert(ContactsContract.Data.CONTENT_URI, values));
	}

	public void remove(long row) {
		resolver.delete(ContactsContract.Data.CONTENT_URI, "_id = " + row, null);
	}

	public Uri lookupUri() {
		return ContactsContract.Contacts.getLookupUri(id, LOOKUP);
	}
}
