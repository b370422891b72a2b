/*
 * Loads the contact list shown for selection and refilters it. Each filter change or reload
 * cancels the running LoadContactsTask and starts a new one with the current filter. That task
 * calls onLoadFinished on the UI thread, which refills contacts in place and then calls the
 * callback. The activity is held weakly, so a load that finishes after the activity is gone leaves
 * the list empty.
 */
package com.torlatra.awidget.pro.parts;

import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ContactLoader {
	/**
	 * The same list instance is returned by getContacts and kept by the adapter, so it is cleared
	 * and refilled rather than replaced.
	 */
	private final ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
	private final ContactList dataSource;
	private final WeakReference<ActivitySelectContacts> activityRef;

	/**
	 * Package-visible because every ContactFilter2 reads it through its owner in matches and
	 * isEmpty.
	 */
	ContactFilter2 filter;

	private LoadContactsTask loadTask = null;
	private ResultCallback<Object> callback = null;

	public ContactLoader(ActivitySelectContacts activity, ContactList list) {
		dataSource = list;
		filter = new ContactFilter2(this, "");
		activityRef = new WeakReference<ActivitySelectContacts>(activity);
	}

	public String getFilterText() {
		return filter.filterText;
	}

	public void cancelLoading() {
		if (loadTask != null)
			loadTask.cancel(true);
		ActivitySelectContacts activity = activityRef.get();
		if (activity != null) {
			// Cancelling also recycles every cached photo, so rows must fetch their bitmaps again.
			activity.photoCache.clear();
		}
	}

	public void reload() {
		startLoad();
	}

	public void setFilterText(String filterText) {
		filter = new ContactFilter2(this, filterText);
		startLoad();
	}

	public void reapplyFilter() {
		// A fresh filter object with the same text gives the new request its own instance.
		filter = new ContactFilter2(this, filter.filterText);
		startLoad();
	}

	private void startLoad() {
		// A cancelled AsyncTask never reaches onPostExecute, so an older, slower load cannot
		// overwrite the newer result.
		if (loadTask != null) {
			loadTask.cancel(true);
		} // if

		loadTask = new LoadContactsTask(this);
		loadTask.execute(new QueryRequest(dataSource, filter));
	}

	public void onLoadFinished(ArrayList<ContactEntry> data) {
		contacts.clear();

		ActivitySelectContacts activity = activityRef.get();
		if (activity != null) {
			int count = data.size();
			// When the activity's own filter is active, only entries whose contactId it accepts
			// are kept. For example, with ids 4 and 9 allowed and data holding 3, 4 and 9, two
			// entries remain.
			if (activity.contactFilter.hasFilter()) {
				// only exist in filter
				for (int i = 0; i < count; i++) {
					ContactEntry contactEntry = data.get(i);
					if (activity.contactFilter.matches(contactEntry.contactId))
					{
						contacts.add(contactEntry);
					}
				}
			}
			else {
				for (int i = 0; i < count; i++) {
					ContactEntry contactEntry = data.get(i);
					contacts.add(contactEntry);
				}
			}
		}

		if (callback != null) {
			// The callback receives null and is expected to read the list through getContacts.
			callback.onResult(null);
		}
	}

	public final ArrayList<ContactEntry> getContacts() {
		return contacts;
	}

	public void setCallback(ResultCallback<Object> o) {
		callback = o;
	}
}
