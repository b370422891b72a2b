/*
 * Reads go through a URI matcher that picks a table, or the view_data join, plus that URI's own
 * restriction; writes go straight to the base tables.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider, which Robolectric lacks: a small SQLite database
 * (in memory) behind the ContactsContract URIs that the app queries. Projection, selection,
 * arguments and sort order go to SQLite unchanged. Register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY) and fill
 * it by inserting into contacts, raw_contacts, data and groups.
 */
public class ContactsProvider extends ContentProvider {
	private static final int CONTACTS = 1, CONTACT_ID = 2, LOOKUP = 3, LOOKUP_ID = 4, PHOTO = 5,
			DATA = 6, PHONES = 7, EMAILS = 8, RAW_CONTACTS = 9, GROUPS = 10;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACT_ID);
		MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
		MATCHER.addURI(a, "contacts/lookup/*/#", LOOKUP_ID);
		MATCHER.addURI(a, "contacts/#/photo", PHOTO);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data/emails", EMAILS);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "groups", GROUPS);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT, photo_id INTEGER)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
				StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0");
				for (int i = 1; i <= 14; i++)
					data.append(", data").append(i).append(" TEXT");
				db.execSQL(data.append(", data15 BLOB)").toString());
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
				// Data rows as the provider shows them: with their contact's id, name and lookup key.
				db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id, contacts.display_name AS display_name, contacts.lookup AS lookup"
						+ " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The table or view a URI reads, with the URI's own restriction added to the builder and its
	 * values to args.
	 */
	private static String table(Uri uri, SQLiteQueryBuilder qb, List<String> args) {
		int match = MATCHER.match(uri);
		switch (match) {
			case CONTACT_ID:
				qb.appendWhere("_id = ?");
				args.add(String.valueOf(ContentUris.parseId(uri)));
				return "contacts";
			case LOOKUP:
			case LOOKUP_ID:
				qb.appendWhere("lookup = ?");
				args.add(uri.getPathSegments().get(2));
				return "contacts";
			// Unlike the platform provider, which gives only the contact's photo row, this gives
			// every data row of the contact.
			case PHOTO:
				qb.appendWhere("contact_id = ?");
				args.add(uri.getPathSegments().get(1));
				return "view_data";
			case PHONES:
				qb.appendWhere("mimetype = ?");
				args.add(Phone.CONTENT_ITEM_TYPE);
				return "view_data";
			case EMAILS:
				qb.appendWhere("mimetype = ?");
				args.add(Email.CONTENT_ITEM_TYPE);
				return "view_data";
			case DATA:
				return "view_data";
			case CONTACTS:
				return "contacts";
			case RAW_CONTACTS:
				return "raw_contacts";
			case GROUPS:
				return "groups";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Writes go to the base tables: contacts, raw_contacts, data and groups.
	 */
	private static String baseTable(Uri uri) {
		switch (MATCHER.match(uri)) {
			case CONTACTS:
			case RAW_CONTACTS:
			case DATA:
			case GROUPS:
				return uri.getPathSegments().get(0);
			default:
				throw new IllegalArgumentException("Read-only URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		List<String> args = new ArrayList<String>();
		qb.setTables(table(uri, qb, args));
		// the URI's values come first: its restriction stands before the selection
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return qb.query(helper.getReadableDatabase(), projection, selection, args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// No aggregation runs in this stub: contacts rows are inserted directly, which the
		// platform provider refuses, and display_name and lookup must be set by hand.
		long id = helper.getWritableDatabase().insertOrThrow(baseTable(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(baseTable(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(baseTable(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, unlike the platform provider, which gives the URI's MIME type.
		return null;
	}
}
