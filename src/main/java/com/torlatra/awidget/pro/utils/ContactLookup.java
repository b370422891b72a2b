/*
 * Resolves Android contacts through the ContactsContract provider: findContactId turns a lookup
 * key, optionally with a known id, into a contact id. readLookupAndId reads the key and id back
 * from a contact URI, and buildContactUri builds the URI that findContactId queries when it has an
 * id. Both readers project only the columns they need and report through Kernel when the provider
 * returns more than one row.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import com.torlatra.awidget.pro.Kernel;

public class ContactLookup {
    /**
     * Returns the contact's _ID, or 0 when the key is null, nothing matches or the query throws,
     * so 0 doubles as not-found. With no id, the lookup URI is built from the encoded key alone.
     */
    public static int findContactId(Context context, String lookup, Integer id) {
        if (lookup == null) {
            return 0;
        }
        try {
            Uri contactUri = null;
            if (id == null) {
                contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookup));
            } else {
                contactUri = buildContactUri(id, lookup);
            }
            if (contactUri == null) {
                return 0;
            }

            Cursor cursor = context.getContentResolver().query(
                            contactUri,
                            new String[]{Contacts._ID}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int result = cursor.getInt(0);
                        // A second row means the query matched more than one contact; the first id
                        // is still returned after the report.
                        if (cursor.moveToNext()) {
                            Kernel.reportErrorCode(84);
                        }
                        return result;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 46);
        }
        return 0;
    }

    /**
     * The pair holds the id first and the lookup key second, the reverse of the projection's
     * column order. Returns null when the cursor is null or empty. Query exceptions are not caught
     * here.
     */
    public static Pair<Integer, String> readLookupAndId(Activity activity, Uri contactUri) {
        Cursor c = activity.getContentResolver().query(contactUri,
            new String[]{
                Contacts.LOOKUP_KEY,
                Contacts._ID,
            }, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Pair<Integer, String> idKey = new Pair<Integer, String>(c.getInt(1), c.getString(0));
            if (c.moveToNext()) {
                Kernel.reportErrorCode(85);
            }
            return idKey;
        } finally {
            c.close();
        }
    }

    /**
     * With a null key the URI is the plain contacts content URI plus the id, so id 42 ends in
     * contacts/42. Otherwise the lookup URI carries both the id and the key.
     */
    public static Uri buildContactUri(int id, String lookup) {
        if (lookup == null) {
            return Uri.withAppendedPath(Contacts.CONTENT_URI, Uri.encode(String.valueOf(id)));
        } else {
            return Contacts.getLookupUri(id, lookup);
        }
    }
}
