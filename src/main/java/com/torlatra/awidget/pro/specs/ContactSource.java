package com.torlatra.awidget.pro.specs;

import android.content.Context;
import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.parts.ContactDataKind;
import com.torlatra.awidget.pro.parts.ContactQueries;

import java.util.ArrayList;

/**
 * Exposes search methods across phone kinds from {@link ContactDataKind}
 */
@SuppressWarnings("JavaDoc")
public class ContactSource {
	
	/**
	 * This holds one slot per ContactDataKind, indexed by ordinal. Null means that kind has not
	 * been loaded yet.
	 */
	private final ArrayList<ArrayList<ActionTarget>> lists = new ArrayList<>(ContactDataKind.values().length);
	
	/** Id of contact */
	public final int id;
	
	/**
	 * Name to query
	 */
	public final String name;

	/** Creates a new instance
	 * @param id id of contact
	 * @param name name, may be null
	 */
	public ContactSource(int id, String name) {
		this.id = id;
		this.name = name;
		
		// Slots are pre-filled with null so get and set by ordinal work. The size must equal the
		// number of kinds.
		for (int loop=0;loop<ContactDataKind.values().length;loop++) {
			lists.add(null);
		}
	}

	/**
	 * Returns contact photo
	 */
	public final Bitmap getBitmap(Context context) {
		return ContactQueries.getPhoto(context, id, name);
	}
	
	/**
	 * Returns contact items
	 */
	public final ArrayList<ActionTarget> getContacts(ContactDataKind kind, Context context) {
		ArrayList<ActionTarget> list = lists.get(kind.ordinal());
		if (list == null) {
			list = ContactQueries.getContactItems(context, kind, id, name);
			// A null result is not cached, so the query runs again on the next call. Any non-null
			// list, even an empty one, is kept for the life of this object.
			if (list !=null) lists.set(kind.ordinal(), list);
		}
		return list;
	}


	/**
	 * Returns contact phones
	 */
	public final ArrayList<ActionTarget> getPhones(Context context) {
		return getContacts(ContactDataKind.PHONES, context);
	}

	/**
	 * Returns contact email
	 */
	public final ArrayList<ActionTarget> getEmails(Context context) {
		return getContacts(ContactDataKind.EMAILS, context);
	}

	/**
	 * Returns contact websites
	 */
	public final ArrayList<ActionTarget> getWebsites(Context context) {
		return getContacts(ContactDataKind.WEBSITES, context);
	}

	/**
	 * Returns contact ims
	 */
	public final ArrayList<ActionTarget> getIms(Context context) {
		return getContacts(ContactDataKind.IMS, context);
	}

	/**
	 * Returns contact post addresses
	 */
	public final ArrayList<ActionTarget> getPostAddresses(Context context) {
		return getContacts(ContactDataKind.POST_ADDRESS, context);
	}	

	/**
	 * Returns display name
	 */
	public final String getDisplayName(Context context) {
		String displayName;
		try {
			// Any failure is logged and yields "" instead of throwing.
			displayName = ContactQueries.getDisplayName(context, id, name);
		} catch (Exception e) {
			displayName = "";
			Kernel.logVerbose(e.toString());
		}
		return displayName;
	}

	/**
	 * Returns item of the given kind with the given id, or null
	 */
	public ActionTarget findById(Context context, ContactDataKind kind, int id) {
		ArrayList<ActionTarget> list = getContacts(kind, context);
		// This is a linear scan, and the first entry with a matching id wins.
		int size = list.size();
		for (int i=0;i < size; i++) {
			if (list.get(i).id == id) {
				return list.get(i);
			}
		}
		return null;
	}	
}
