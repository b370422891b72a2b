/*
 * Backs a drag-to-reorder list. Rows are inflated from the launcher row layout, their views are
 * cached in an ItemViewHolder, and a RowBinder fills them for each position. onDrop moves an item
 * within the very list the caller passed in, so the caller sees the new order directly.
 */
package com.torlatra.awidget.pro.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.external.DropListener;
import com.torlatra.awidget.pro.external.RemoveListener;

import java.util.ArrayList;

public class ReorderableArrayAdapter<T> extends ArrayAdapter<T> implements DropListener, RemoveListener {
	private final ArrayList<T> items;
	private final LayoutInflater inflater;
	private final RowBinder binder;

	public ReorderableArrayAdapter(Context context, ArrayList<T> items, RowBinder binder) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.binder = binder;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids equal positions, so an item's id changes when it is moved.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		// A recycled view already holds its ItemViewHolder in its tag, so the view lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.launcher_row, null);

			holder = new ItemViewHolder();

			holder.iconView = (ImageView) convertView.findViewById(R.id.hs_line_image);
			holder.actionButton = (ImageButton) convertView.findViewById(R.id.hs_line_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.hs_line_textview);
			holder.moreButton = (ImageButton) convertView.findViewById(R.id.hs_line_action);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.hs_line_description);

			convertView.setTag(holder);

		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// The binder gets only the position and the holder, so it must look up the item itself.
		binder.bindRow(position, holder);
		return convertView;
	}

	@Override
	public void onDrop(int from, int to) {
		// A from index past the end is ignored. After the removal, a target past the end appends:
		// with five items, moving from 1 to 5 leaves size 4, so the item goes to index 4.
		if(from < items.size()) {
			T item = items.get(from);
			items.remove(from);
			if (to > items.size())
				items.add(items.size(), item);
			else
				items.add(to, item);
		}
	}
}
