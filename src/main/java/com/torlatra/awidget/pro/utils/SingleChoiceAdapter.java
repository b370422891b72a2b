/*
 * List adapter for single-choice selectors, used by PopupMenuHelper's dialog and by the folder
 * browser. It keeps the caller's list by reference, so in-place changes show up after
 * notifyDataSetChanged. Every row shares one RowClickListener, which reads the callback and dialog
 * from this adapter when a row is tapped.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.torlatra.awidget.pro.R;

import java.util.List;

public class SingleChoiceAdapter<T> extends ArrayAdapter<T> implements DialogResult<Void>
{
    private final RowClickListener rowClickListener = new RowClickListener(this);
    private final LayoutInflater inflater;
    private final List<T> items;
    private final DialogOptions options;
    final Callback<T> callback;
    final Dialog dialog;

    public SingleChoiceAdapter(Activity parent, List<T> objects, Callback<T> callback, Dialog dialog, DialogOptions options)
    {
        // Resource id 0 is never inflated by the base class because getView is overridden.
        super(parent, 0, objects);
        inflater = LayoutInflater.from(parent);
        this.items = objects;
        this.callback = callback;
        this.dialog = dialog;
        this.options = options;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public T getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so the ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View rowView = convertView;
        // A new row is inflated once, gets its checkbox hidden and the click listener attached to
        // the title's parent, and keeps its ViewHolder in the tag. Recycled rows reuse that
        // holder, and both kinds are repopulated for the current position.
        if (rowView == null)
        {
            rowView = inflater.inflate(R.layout.unidialog_selector_row, null);
            holder = new ViewHolder();
            ViewHolder.bindViews(rowView, holder, options);
            holder.checkBox.setVisibility(View.GONE);
            ((RelativeLayout) holder.title.getParent()).setOnClickListener(rowClickListener);

            rowView.setTag(holder);
        }
        else
            holder = (ViewHolder)rowView.getTag();

        ViewHolder.populate(items.get(position), options, holder);
        return rowView;
    }
}
