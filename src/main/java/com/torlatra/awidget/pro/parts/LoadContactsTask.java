/*
 * Collects the contacts that match a filter on a background thread, starting at position 0. It
 * stops early once cancelled, by way of CancelChecker. On the UI thread it hands the list to
 * ContactLoader.onLoadFinished.
 */
package com.torlatra.awidget.pro.parts;

import android.os.AsyncTask;

import java.util.ArrayList;

class LoadContactsTask extends AsyncTask<QueryRequest, Integer, ArrayList<ContactEntry>> {
	private final ContactLoader loader;

	public LoadContactsTask(ContactLoader contactLoader) {
		loader = contactLoader;
	}

	protected ArrayList<ContactEntry> queryContacts(QueryRequest... req) {
		ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();
		// Only the first request is used.
		QueryRequest request = req[0];
		request.source.collectMatches(0, request.filter, result, new CancelChecker(this));

		return result;
	}

	protected void deliverResults(ArrayList<ContactEntry> data) {
		// Reached only through onPostExecute, which AsyncTask skips for cancelled tasks.
		loader.onLoadFinished(data);
	}

	@Override
	protected ArrayList<ContactEntry> doInBackground(QueryRequest... args) {
		return queryContacts(args);
	}

	@Override
	protected void onPostExecute(ArrayList<ContactEntry> data) {
		deliverResults(data);
	}
}
