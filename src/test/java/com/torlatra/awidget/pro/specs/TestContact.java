/*
 * Inserts a contact into a contacts provider registered with Robolectric: a contact row with a
 * name and lookup key, a raw contact linked to it, and data rows for a mobile phone and,
 * optionally, an e-mail address. The row ids are kept so tests can use them as action targets, add
 * more phones to the same raw contact, or delete rows by id.
 */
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
 * Test fixture: a contact with a mobile number and an e-mail address, in the contacts provider
 * stand-in.
 */
public final class TestContact {
	/**
	 * Values for the no-argument constructor, which tests compare against.
	 */
	public static final String PHONE = "+1555", EMAIL = "ann@example.org", LOOKUP = "lk-ann";

	public final int id;
	/**
	 * Data row ids; emailRow is -1 when no e-mail was given.
	 */
	public final long phoneRow, emailRow;
	private final ContentResolver resolver;
	/**
	 * Raw contact id to which every data row, including later addPhone rows, is attached.
	 */
	private final long raw;

	public TestContact() {
		this("Ann", LOOKUP, PHONE, EMAIL);
	}

	/** A contact with this mobile number and, unless null, this e-mail address. */
	public TestContact(String name, String lookup, String phone, String email) {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The provider is registered only when none answers for the authority, so a second fixture
		// in the same test reuses it.
		if (resolver.acquireContentProviderClient(ContactsContract.AUTHORITY) == null) {
			Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.put(ContactsContract.Contacts.LOOKUP_KEY, lookup);
		// The returned URI ends with the new row's id, which parseId reads.
		id = (int) ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(ContactsContract.RawContacts.CONTACT_ID, id);
		raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
		phoneRow = data(raw, Phone.CONTENT_ITEM_TYPE, phone, Phone.TYPE_MOBILE);
		emailRow = email == null ? -1 : data(raw, Email.CONTENT_ITEM_TYPE, email, Email.TYPE_HOME);
	}

	public long addPhone(String number, int type) {
		return data(raw, Phone.CONTENT_ITEM_TYPE, number, type);
	}

	/**
	 * Writes one data row with the value in DATA1 and the type in DATA2, the columns Phone and
	 * Email both use for the number or address and its type.
	 */
	private long data(long raw, String mimeType, String value, int type) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.put(ContactsContract.Data.DATA1, value);
		values.put(ContactsContract.Data.DATA2, type);
		return ContentUris.parseId(resolver.insert(ContactsContract.Data.CONTENT_URI, values));
	}

	public void remove(long row) {
		// Deletes by _id with the id placed in the selection text; an id not present deletes
		// nothing.
		resolver.delete(ContactsContract.Data.CONTENT_URI, "_id = " + row, null);
	}

	public Uri lookupUri() {
		// Builds the contact URI from the row id and LOOKUP, the form the settings screen's
		// contactUri extra is given.
		return ContactsContract.Contacts.getLookupUri(id, LOOKUP);
	}
}
