/*
 * Multi-select list adapter behind UniDialogs' selector. It renders rows through ViewHolder and
 * keeps the user's choices in checkedItems; CheckBoxClickListener updates that set on each tap,
 * and DialogButtonListener reads it through getCheckedItems. Membership uses the items' equals and
 * hashCode, so equal items share one checked state. The caller's list is kept by reference.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.torlatra.awidget.pro.R;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class StringUtils<T> extends ArrayAdapter<T> implements DialogResult<Void>
{
    final HashSet<T> checkedItems = new HashSet<T>();
    private final CheckBoxClickListener checkListener = new CheckBoxClickListener(this);
    private final LayoutInflater inflater;
    private final List<T> items;
    private final DialogOptions options;

    @SuppressWarnings("unchecked")
    public StringUtils(Activity parent, List<T> objects, Object defFlag, DialogOptions options)
    {
        super(parent, 0, objects);
        inflater = LayoutInflater.from(parent);
        items = objects;
        this.options = options;

        // Example: defFlag true checks every item, and a list holding item B checks only B. False,
        // null, or any object that is neither a Boolean nor an AbstractCollection checks none.
        if (defFlag instanceof Boolean)
        {
            if ((Boolean)defFlag)
                for (T item : objects)
                    checkedItems.add(item);
        }
        else if (defFlag instanceof AbstractCollection)
        {
            for (T item : (AbstractCollection<T>) defFlag)
                checkedItems.add(item);
        }
    }

    public List<T> getCheckedItems()
    {
        List<T> result = new ArrayList<T>();
        // Returns a new list in HashSet iteration order, not in the order of the items list.
        for (Object item : checkedItems.toArray())
        {
            //noinspection unchecked
            result.add((T)item);
        }
        return result;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null)
        {
            rowView = inflater.inflate(R.layout.unidialog_selector_row, null);
            holder = new ViewHolder();
            ViewHolder.bindViews(rowView, holder, options);
            // The box and its enclosing row share one listener, which tells them apart by type.
            holder.checkBox.setOnClickListener(checkListener);
            ((RelativeLayout) holder.checkBox.getParent()).setOnClickListener(checkListener);

            rowView.setTag(holder);
        }
        else
            holder = (ViewHolder)rowView.getTag();

        T current = items.get(position);
        ViewHolder.populate(current, options, holder);

        // The tag is rebound on every call so that a recycled row's checkbox refers to the item
        // now shown. Its checked state comes from the set, not from the old row.
        holder.checkBox.setTag(current);
        holder.checkBox.setChecked(checkedItems.contains(current));

        return rowView;
    }
}
