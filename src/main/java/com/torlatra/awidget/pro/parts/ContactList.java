/*
 * Loads every contact, sorted by localized display name, from one cursor. The constructor reads
 * the first row and then starts a ContactQueryTask over the next batchSize rows. appendContacts
 * adds each batch, notifies the listener and starts another batch until the cursor is closed.
 * Access to entries is synchronized on the list itself, so collectMatches can scan while batches
 * arrive.
 */
package com.torlatra.awidget.pro.parts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class ContactList
{
	private final Cursor cursor;
	private final ArrayList<ContactEntry> entries = new ArrayList<ContactEntry>(512);
	public final int batchSize;
	
	public ResultCallback<Object> listener = null;

	public ContactList (Context context, int batchSize)
	{
		this.batchSize = batchSize;
		
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.PHOTO_ID };
		
		cursor = resolver.query(uri, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

		synchronized (entries)
		{
			if (cursor.moveToFirst())
			{
				entries.add(new ContactEntry(cursor));
			}
			else
			{
				// An empty result closes the cursor at once, so isExhausted is true from the
				// start.
				cursor.close();
			}
		}
		
		loadNextBatch();
	}
	
	private void loadNextBatch ()
	{
        new ContactQueryTask(this).execute(new CursorRow(batchSize, cursor));
	}
	
	public final boolean isExhausted ()
	{
		// Completion is detected only by the cursor being closed.
		return cursor.isClosed();
	}
	
	public final void collectMatches (int fromIndex, ContactMatcher filter, List<ContactEntry> output, StopCondition stop)
	{
		synchronized (entries)
		{
			try
			{
				if (filter.isEmpty())
				{
					// With an empty filter, all entries are copied and fromIndex is ignored.
					output.addAll(entries);
				}
				else
				{
					// Starts at the interval so the stop condition is polled on the first entry
					int pollingIndex = 10;
					int pollingInterval = 10;
					
					for (int i=fromIndex, count = entries.size(); i<count; i++)
					{
						ContactEntry ce = entries.get(i);
						if (filter.matches(ce))
							output.add(ce);
						
						pollingIndex += 1;
						if (pollingIndex > pollingInterval)
						{
							pollingIndex = 0;
							if (stop.shouldStop())
								break;
						}
					}
				}
			}
			catch (Exception ex)
			{
				// An exception is reported with code 41, and output keeps whatever was added
				// before it.
				Kernel.reportExceptionWithCode(ex, 41);
			}
		}
	}
	
	public final void appendContacts (List<ContactEntry> list)
	{
		try
		{
			synchronized (entries)
			{
				for (ContactEntry entry : list)
					entries.add(entry);
			}
	
			if (listener != null)
				listener.onResult(entries.size());
			
			if (!isExhausted())
				loadNextBatch();
		}
		catch (Exception ex)
		{
			Kernel.reportExceptionWithCode(ex, 77);
		}
	}
	
	public final void setListener (ResultCallback<Object> listener)
	{
		this.listener = listener;
	}
}
