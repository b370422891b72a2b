/*
 * Reads the Android contacts provider for one contact's name, photo and detail rows, and lists
 * contact groups and account names. getContactItems maps a ContactDataKind to a query: phones and
 * emails use their own content URIs through collectRows, while IMs, websites and postal addresses
 * filter the shared Data table by MIME type through collectDataRows. In both paths a RowReader
 * turns each cursor row into an ActionTarget. getPhoto decodes the bytes that getPhotoStream reads
 * from the photo row, and toContactKind lets callers go from an ActionType to the kind to query.
 * Every method is static and no state is kept between calls.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.utils.ContactLookup;
import com.torlatra.awidget.pro.utils.Pair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ContactQueries {
    /**
     * Single column, so getDisplayName reads index 0.
     */
    private static final String[] DISPLAY_NAME_PROJECTION = {ContactsContract.Contacts.DISPLAY_NAME};

    /**
     * Returns the display name from the first row of the contact URI built from id and lookup key.
     * A missing cursor or an empty result gives the empty string; any exception is reported with
     * code 45 and also gives the empty string.
     */
    public static String getDisplayName(Context context, int contactId, String lookupKey) {
        String displayNames = "";
        Uri contactUri;
        try {
            contactUri = ContactLookup.buildContactUri(contactId, lookupKey);
            Cursor cursor = context.getContentResolver().query(contactUri,
                    DISPLAY_NAME_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        displayNames = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 45);
            displayNames = "";
        }
        return displayNames;
    }

    /**
     * Queries a per-kind URI for rows whose idColumn equals contactId and hands each row to reader
     * in cursor order. The null projection returns every column, so readers can look theirs up by
     * name. contactId is an int, so concatenating it into the selection needs no quoting. With no
     * resolver or no cursor, out is left unchanged.
     */
    private static <T> void collectRows(Context context, int contactId, Uri uri,
                                        String idColumn, List<T> out, RowReader<T> reader) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) return;
        Cursor c = cr.query(uri, null, idColumn + " = " + contactId, null, null);
        try {
            if (c != null) {
                while (c.moveToNext()) reader.readRow(c, out);
            }
        } finally {
            // Closed in finally so that a reader that throws still releases the cursor.
            if (c != null) c.close();
        }
    }

    /**
     * Same loop as collectRows but against the generic Data table, where rows of every kind share
     * one table and are told apart by MIME type. Both the contact id and the MIME type are bound
     * as selection arguments.
     */
    private static <T> void collectDataRows(Context context, int contactId, String mimeType,
                                            String lookupKey, List<T> out, RowReader<T> reader) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) return;
        String whereClause = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ? ";
        String[] whereParameters = {String.valueOf(contactId), mimeType};
        Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, null, whereClause,
                whereParameters, null);
        try {
            if (c != null) {
                while (c.moveToNext()) reader.readRow(c, out);
            }
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns a new list every time, empty when the contact has no rows of that kind. Example:
     * PHONES with contactId 7 queries the phone URI for CONTACT_ID = 7 and adds one ActionTarget
     * per number row.
     */
    public static ArrayList<ActionTarget> getContactItems(Context context, ContactDataKind dataKind,
                                                          int contactId, String lookupKey) {

        ArrayList<ActionTarget> out = new ArrayList<ActionTarget>();
        switch (dataKind) {
            case PHONES:
                collectRows(context, contactId, CommonDataKinds.Phone.CONTENT_URI,
                        CommonDataKinds.Phone.CONTACT_ID, out, new PhoneRowReader());
                break;
            case EMAILS:
                collectRows(context, contactId, CommonDataKinds.Email.CONTENT_URI,
                        CommonDataKinds.Email.CONTACT_ID, out, new EmailRowReader());
                break;
            case IMS:
                collectDataRows(context, contactId, CommonDataKinds.Im.CONTENT_ITEM_TYPE,
                        lookupKey, out, new ImRowReader());
                break;
            case WEBSITES:
                collectDataRows(context, contactId, CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                        lookupKey, out, new WebsiteRowReader());
                break;
            case POST_ADDRESS:
                collectDataRows(context, contactId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                        lookupKey, out, new PostalAddressRowReader());
                break;
        }

        return out;
    }

    /**
     * Reads the first row of the contact's photo subdirectory, filtered to the photo MIME type and
     * the contact id, and returns its blob as an in-memory stream. Returns null when there is no
     * cursor, no row or no blob. The blob is wrapped after reading, so the stream does not depend
     * on the cursor, which is closed before return; the caller closes the stream.
     */
    public static InputStream getPhotoStream(Context context, int contactId, String lookupKey) {
        InputStream photoDataStream = null;
        Uri contactUri =
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO,
                        ContactsContract.Contacts.Photo.MIMETYPE},
                ContactsContract.Contacts.Photo.MIMETYPE + "== '" +
                        CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'" + " AND " +
                        Data.CONTACT_ID + " == " + contactId,
                null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        photoDataStream = new ByteArrayInputStream(data);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return photoDataStream;
    }

    /**
     * Decodes the stream from getPhotoStream and closes it. Returns null when there is no photo or
     * BitmapFactory cannot decode the bytes. Any exception is reported with code 47, and photo
     * stays null unless decoding had already finished.
     */
    public static Bitmap getPhoto(Context context, int contactId, String lookupKey) {
        Bitmap photo = null;
        try {
            InputStream is = getPhotoStream(context, contactId, lookupKey);
            if (is != null)
                try {
                    photo = BitmapFactory.decodeStream(is, null, null);
                } finally {
                    is.close();
                }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 47);
        }

        return photo;
    }

    /**
     * Returns the platform's localized text for a phone TYPE value, such as the one PhoneRowReader
     * stores.
     */
    public static String getPhoneTypeLabel(Context context, int type) {
        return CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, "").toString();
    }

    /**
     * Lists non-deleted groups as id/title pairs in localized title order, then merges them by
     * title in buildGroups. The cursor is handed to the activity to manage instead of being closed
     * here.
     */
    public static ArrayList<ContactGroup> getContactGroups(Activity context) {

        final ContentResolver cr = context.getContentResolver();
        ArrayList<Pair<String, String>> groupsTemp = new ArrayList<Pair<String, String>>();
        Cursor cursorGroups = cr.query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                ContactsContract.Groups.DELETED + "=0",
                null,
                " " + ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC ");
        context.startManagingCursor(cursorGroups);
        if (cursorGroups != null) {
            if (cursorGroups.moveToFirst()) {
                do {
                    // Column 0 is the group _ID and column 1 its title, matching the projection.
                    groupsTemp.add(new Pair(cursorGroups.getString(0), cursorGroups.getString(1)));
                } while (cursorGroups.moveToNext());
            }
        }

        return buildGroups(context, groupsTemp);

    }

    /**
     * Merges group rows that share a raw title into one ContactGroup holding all their ids, drops
     * rows with a null title, normalizes titles and sorts. An 'all groups' entry with no ids is
     * then put first. Example: rows (1, Friends), (5, Friends) and (3, System Group: Coworkers)
     * give [all groups: {}], [Coworkers: {3}], [Friends: {1, 5}].
     */
    private static ArrayList<ContactGroup> buildGroups(final Activity activity, ArrayList<Pair<String, String>> groupsTemp) {
        HashMap<String, ArrayList<Integer>> groupsMap = new HashMap<String, ArrayList<Integer>>();
        for (Pair<String, String> pair : groupsTemp) {
            final ArrayList<Integer> ids = groupsMap.get(pair.second);
            if (ids == null) {
                final ArrayList<Integer> newIds = new ArrayList<Integer>();
                newIds.add(Integer.valueOf(pair.first));
                groupsMap.put(pair.second, newIds);
                continue;
            }
            ids.add(Integer.valueOf(pair.first));
        }

        ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
        // HashMap order is arbitrary, so the sort below is what fixes the order. That sort uses
        // String.compareTo, not the query's localized collation.
        for (Map.Entry<String, ArrayList<Integer>> entry : groupsMap.entrySet()) {
            int[] ids = new int[entry.getValue().size()];
            int index = 0;
            for (Integer id : entry.getValue()) ids[index++] = id;
            if (entry.getKey() == null) continue;
            // Merging uses the raw title, so two titles that normalize alike, such as two starting
            // with Favorite_, become separate entries that show the same title.
            groups.add(new ContactGroup(ids, normalizeGroupTitle(entry.getKey())));
        }
        Collections.sort(groups);
        // Inserted after sorting so that this entry stays at index 0.
        groups.add(0, new ContactGroup(new int[]{}, activity.getResources().getString(R.string.label_all_groups)));
        return groups;
    }

    /**
     * Strips the system-group prefix and maps any title starting with Favorite_ to Favorite; other
     * titles pass through unchanged. Example: System Group: My Contacts becomes My Contacts.
     */
    private static String normalizeGroupTitle(String group) {
        final String GROUP_SYS = "System Group: ";
        if (group.startsWith(GROUP_SYS)) {
            group = group.substring(GROUP_SYS.length(), group.length());
        } else if (group.startsWith("Favorite_")) {
            group = "Favorite";
        }
        return group;
    }

    /**
     * Collects the account name of each non-deleted raw contact into a set, so each name appears
     * once. The set's iteration order gives the list no defined order. Only column 0 is read.
     */
    public static ArrayList<String> getAccountNames(ActivitySelectContacts activity) {
        HashSet<String> accounts = new HashSet<String>();
        Cursor cursorAcounts = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
                ContactsContract.RawContacts.DELETED + "=0", null, null);

        if (cursorAcounts != null) {
            try {

                if (cursorAcounts.moveToFirst()) {
                    do {
                        accounts.add(cursorAcounts.getString(0));
                    } while (cursorAcounts.moveToNext());
                }

            } finally {
                cursorAcounts.close();
            }

        }

        ArrayList<String> accoutsArray = new ArrayList<String>();
        for (String account : accounts) accoutsArray.add(account);
        return accoutsArray;
    }

    /**
     * Maps a contact-related ActionType to the kind of detail it needs; call, video call, SMS and
     * the two external call actions all need phones. Any other action type returns null, and a
     * null actionType throws from the switch.
     */
    public static ContactDataKind toContactKind(ActionType actionType) {
        ContactDataKind kind = null;
        switch (actionType) {
            case ACTION_PHONE_CALL:
            case ACTION_VIDEO_CALL:
            case ACTION_SMS:
            case ACTION_CALL_SKYPE_OUT:
            case ACTION_CALL_VIBER:
                kind = ContactDataKind.PHONES;
                break;
            case ACTION_EMAIL:
                kind = ContactDataKind.EMAILS;
                break;
            case ACTION_WEBSITE:
                kind = ContactDataKind.WEBSITES;
                break;
            case ACTION_IM:
            case ACTION_IM_CALL:
                kind = ContactDataKind.IMS;
                break;

            case ACTION_POST_ADDRESS:
                kind = ContactDataKind.POST_ADDRESS;
                break;
        }

        return kind;
    }
}
