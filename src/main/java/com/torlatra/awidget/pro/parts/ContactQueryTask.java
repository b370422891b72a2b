/*
 * Turns rows of an open cursor into ContactEntry objects on a background thread. On the UI thread
 * it appends them to the ContactList through appendContacts.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.os.AsyncTask;

import com.torlatra.awidget.pro.Kernel;

import java.util.ArrayList;

class ContactQueryTask extends AsyncTask<CursorRow, Integer, ArrayList<ContactEntry>> {
	private final ContactList dataSource;

	public ContactQueryTask(ContactList dp) {
		dataSource = dp;
	}

	protected ArrayList<ContactEntry> queryCursor(CursorRow... rows) {
		ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();

		try {
			// Only the first CursorRow is used, and its index serves as the maximum number of rows
			// to read.
			int count = rows[0].index;
			Cursor cursor = rows[0].cursor;

			if (!cursor.isClosed()) {
				for (int i = 0; i < count; i++) {
					// Cancellation is checked before each row. The cursor is closed and the
					// partial list returned, which AsyncTask does not deliver once cancelled.
					if (isCancelled()) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
						return result;
					}

					// If the cursor runs out before count rows, it is closed and the loop ends
					// early.
					if (!cursor.moveToNext()) {
						cursor.close();
						break;
					}

					try {
						ContactEntry cei = new ContactEntry(cursor);
						result.add(cei);
					}
					catch (Exception ex) {
						// A row that fails to build is reported with code 76 and skipped; reading
						// continues with the next row.
						Kernel.reportExceptionWithCode(ex, 76);
					}
				} // for
			}
		}
		catch (Exception ex) {
			// Any other failure is logged, and the rows collected so far are still returned.
			Kernel.logException(ex);
		}

		return result;
	}

	protected void deliverResults(ArrayList<ContactEntry> data) {
		dataSource.appendContacts(data);
	}

	@Override
	protected ArrayList<ContactEntry> doInBackground(CursorRow... cursorRows) {
		return queryCursor(cursorRows);
	}

	@Override
	protected void onPostExecute(ArrayList<ContactEntry> cursor) {
		deliverResults(cursor);
	}
}
