/*
 * Shows the loader's contacts as rows with a name, a photo and, in multi-select mode, a checkbox.
 * selectedItems maps each chosen entry to a rising counter value, so the order of selection can be
 * read back. RowClickListener toggles entries there, and getView paints the checked state and a
 * yellow or white background from it. Selection changes made here and by RowClickListener report
 * the row and selected counts to the activity's title through updateCounts.
 */
package com.torlatra.awidget.pro.parts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactSelectorAdapter extends ArrayAdapter {

	private final WeakReference<ActivitySelectContacts> activityRef;
	private final boolean singleMode;
	/**
	 * This is the loader's own list, so a finished reload shows up after notifyDataSetChanged.
	 */
	private final ArrayList<ContactEntry> items;
	private final LayoutInflater inflater;
	/**
	 * The counter is incremented before each use, so the first selection gets 2; a larger value
	 * means a later pick. clearSelection does not reset it.
	 */
	int selectionCounter = 1;

	/**
	 * Package-visible so RowClickListener can add and remove entries directly.
	 */
	final HashMap<ContactEntry, Integer> selectedItems = new HashMap<ContactEntry, Integer>();

	public ContactSelectorAdapter(ActivitySelectContacts activity, boolean singleSelect) {
		// The resource id is 0 because getView inflates its own layout instead of relying on
		// ArrayAdapter's default rows.
		super(Kernel.fromContext(activity), 0, activity.contactLoader.getContacts());
		activityRef = new WeakReference<ActivitySelectContacts>(activity);
		inflater = LayoutInflater.from(activity);
		items = activity.contactLoader.getContacts();
		singleMode = singleSelect;
	}

	public final void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
		updateCounts();
	}

	final void updateCounts() {
		ActivitySelectContacts activity = activityRef.get();
		if (activity != null)
			activity.updateTitle(getCount(), selectedItems.size());
	}

	/**
	 * Each item gets the next counter value, overwriting any earlier one. Starting from counter 1
	 * with three items, they get 2, 3 and 4. The title is updated once per item.
	 */
	public final void selectAll() {
		for (ContactEntry contactEntry : items) {
			selectionCounter++;
			selectedItems.put(contactEntry, selectionCounter);
			updateCounts();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ContactEntry getContact(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids change whenever the list is reloaded.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		AppViewHolder holder;
		try {
			// A holder and click listener are created once per inflated row and reused when the
			// row is recycled.
			if (convertView == null) {
				rowView = inflater.inflate(R.layout.contact_selector_single_row, null);
				holder = new AppViewHolder();

				// Single-select rows get no listener, so tapping them does not change
				// selectedItems.
				View.OnClickListener rowClickListener = singleMode ? null : new RowClickListener(this, holder);

				holder.icon = (ImageView) rowView.findViewById(R.id.css_line_image);
				holder.checkBox = (CheckBox) rowView.findViewById(R.id.css_checkbox);
				holder.title = (TextView) rowView.findViewById(R.id.css_line_textview);

				if (!singleMode) {
					// The icon's parent layout is the clickable field that shares the checkbox's
					// listener.
					RelativeLayout checkField = (RelativeLayout) holder.icon.getParent();
					checkField.setOnClickListener(rowClickListener);
					holder.checkBox.setOnClickListener(rowClickListener);
				}
				else {
					holder.checkBox.setVisibility(View.GONE);
					// The checkbox is hidden and dropped from the holder, so later code touches it
					// only when singleMode is false.
					holder.checkBox = null;
				}

				rowView.setTag(holder);
			}
			else {
				rowView = convertView;
				holder = (AppViewHolder) rowView.getTag();
			}

			ContactEntry shcItem = items.get(position);

			holder.title.setText(shcItem.displayName);

			if (!singleMode) {
				boolean checked = selectedItems.containsKey(shcItem);
				// The tag is reset on every bind, so a recycled row's listener acts on the entry
				// now shown.
				holder.checkBox.setTag(shcItem);
				holder.checkBox.setChecked(checked);
				((RelativeLayout) holder.icon.getParent()).setBackgroundColor(checked ? Color.YELLOW : Color.WHITE);
			}

			Bitmap bitmap;
			ActivitySelectContacts activity = activityRef.get();

			// The lookup key serves both as the contact lookup and as the cache key.
			if (shcItem.hasPhoto && (activity != null))
				bitmap = activity.photoCache.getBitmap(activity, shcItem.contactId, shcItem.lookupKey, shcItem.lookupKey);
			else
				bitmap = null;

			// Setting null clears a photo left over from a recycled row.
			holder.icon.setImageBitmap(bitmap);
		}
		catch (Exception e) {
			// A failed row is reported with code 41, and null is returned for it.
			Kernel.reportExceptionWithCode(e, 41);
			rowView = null;
		}

		return rowView;
	}

	/**
	 * Returns the live map, so callers see and share later changes.
	 */
	public final HashMap<ContactEntry, Integer> getSelected() {
		return selectedItems;
	}
}
