/*
 * Tests ContactQueries and ContactLookup against a ContactsProvider. One contact with lookup key
 * "lk" gets phone, email, IM, website and postal rows, and each ContactDataKind must return only
 * its own rows as name/type pairs. Display name, id lookup by key and the photo are then read
 * back, with the photo checked both before and after a PNG row is added. Native graphics mode lets
 * Bitmap encode and decode real PNG data.
 */
package com.torlatra.awidget.pro.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.android.providers.contacts.ContactsProvider;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.utils.ContactLookup;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactQueriesTest
{
	/**
	 * Static so that data can insert rows for the contact created inside the test; the test sets
	 * both fields before any insert.
	 */
	private static ContentResolver resolver;
	private static long rawId;

	/**
	 * Writes data2 into both DATA2 and the IM PROTOCOL column, so one helper serves both the types
	 * and the IM protocol.
	 */
	private static void data(String mimetype, String data1, int data2)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		values.put(ContactsContract.Data.DATA1, data1);
		values.put(ContactsContract.Data.DATA2, data2);
		values.put(CommonDataKinds.Im.PROTOCOL, data2);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Formats each item as name/type; the mobile phone, for example, becomes 555-1/2 because
	 * TYPE_MOBILE is 2, and the work phone is 3.
	 */
	private static String items(Context context, ContactDataKind kind, int id)
	{
		StringBuilder b = new StringBuilder();
		List<ActionTarget> list = ContactQueries.getContactItems(context, kind, id, "lk");
		for (ActionTarget t : list)
			b.append(t.name).append('/').append(t.type).append(';');
		return b.toString();
	}

	@Test
	public void contactDetailsNameAndPhotoAreReadFromTheProvider()
	{
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann Archer");
		values.put(ContactsContract.Contacts.LOOKUP_KEY, "lk");
		int id = (int) ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(ContactsContract.RawContacts.CONTACT_ID, id);
		rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));

		data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-1", CommonDataKinds.Phone.TYPE_MOBILE);
		data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-2", CommonDataKinds.Phone.TYPE_WORK);
		data(CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ann@x", CommonDataKinds.Email.TYPE_HOME);
		data(CommonDataKinds.Im.CONTENT_ITEM_TYPE, "ann.im", CommonDataKinds.Im.PROTOCOL_SKYPE);
		data(CommonDataKinds.Website.CONTENT_ITEM_TYPE, "http://ann", 0);
		data(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St", 0);

		assertEquals("555-1/2;555-2/3;", items(context, ContactDataKind.PHONES, id));
		assertEquals("ann@x/1;", items(context, ContactDataKind.EMAILS, id));
		// IM rows report their protocol as the type, and Skype is 3.
		assertEquals("ann.im/3;", items(context, ContactDataKind.IMS, id));
		// Kinds stored without a type value give 0.
		assertEquals("http://ann/0;", items(context, ContactDataKind.WEBSITES, id));
		assertEquals("1 Main St/0;", items(context, ContactDataKind.POST_ADDRESS, id));
		// An id with no contact gives an empty list.
		assertEquals("", items(context, ContactDataKind.PHONES, id + 1));

		assertEquals("Ann Archer", ContactQueries.getDisplayName(context, id, "lk"));
		// Finds the id from the lookup key alone, with null as the third argument.
		assertEquals(id, ContactLookup.findContactId(context, "lk", null));

		// Before any photo row exists the result is null.
		assertNull(ContactQueries.getPhoto(context, id, "lk"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 6-by-4 PNG is stored, so reading back width 6 shows that the stored bytes were
		// decoded.
		Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		values.put(CommonDataKinds.Photo.PHOTO, png.toByteArray());
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		assertEquals(6, ContactQueries.getPhoto(context, id, "lk").getWidth());
	}
}
