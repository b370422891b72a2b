/*
 * Lists picker rows of up to three images each. getView inflates one row layout per recycled view,
 * caches its ImageButtons in a holder, and wires each button to listeners that call back into this
 * adapter. Each visible button's tag holds its ImageRow, so findImage and removeImage can map a
 * clicked button's view id to a slot index, then to the row's title or checked flag. Slots that
 * are checked, or that lie past the row's title count, are hidden.
 */
package com.torlatra.awidget.pro.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.torlatra.awidget.pro.R;

import java.util.ArrayList;

public class ImageSelectAdapter extends ArrayAdapter
{
	/**
	 * Slot order: the index of an id here is the index into a row's titles, bitmaps and checked
	 * flags.
	 */
	private final int[] imageIds = {R.id.sid_image1, R.id.sid_image2, R.id.sid_image3};
	private final LayoutInflater inflater;
    private final ArrayList<ImageRow> items;
	final StringCallback listener;

	@Override
	public Object getItem(int position)
	{
		return getEntry(position);
	}

    public ImageSelectAdapter(Context context, ArrayList<ImageRow> items, StringCallback listener)
	{
		super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }
 
    public int getCount()
	{
        return items.size();
    }
 
    public ImageRow getEntry(int position) {
        return items.get(position);
    }
 
    public long getItemId(int position)
	{
		return position;
    }

	/**
	 * Returns null if the row is null, the id is not one of the three, or the row has fewer titles
	 * than that slot. For example, the third button on a row with two titles gives null.
	 */
	final String findImage(int imageId,ImageRow row)
	{
		if (row != null)
		{
			for (int i = 0; i < imageIds.length; i++)
			{
				if (imageIds[i] == imageId)
				{
					if (i < row.titles.length)
					{
						return row.titles[i];
					}
					break;
				}
			}
		}

		return null;
	}

	/**
	 * Marks the matching slot checked, so the next getView hides that button. Ids outside the
	 * three, or slots beyond the row's titles, change nothing.
	 */
	final void removeImage(int imageId,ImageRow row)
	{
		if (row != null)
		{
			for (int i = 0; i < imageIds.length; i++)
			{
				if (imageIds[i] == imageId)
				{
					if (i < row.titles.length)
					{
						row.setChecked(i);
					}
					return;
				}
			}
		}
	}
 
    public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageButtonHolder holder;

		// A new view gets a holder stored as its tag, and a recycled view reuses it, so the
		// listeners are attached only once per view.
		if (convertView == null)
		{
            convertView = inflater.inflate(R.layout.select_image_dialog_row, null);

			holder = new ImageButtonHolder();

			for (int i=0; i<imageIds.length; i++)
			{
				holder.buttons[i] = (ImageButton)convertView.findViewById(imageIds[i]);
				holder.buttons[i].setOnClickListener(new ImageClickListener(this));
				holder.buttons[i].setOnLongClickListener(new ItemLongClickListener(this));

				convertView.setTag(holder);
			}
        }
		else
		{
			holder = (ImageButtonHolder)convertView.getTag();
		}

		ImageRow row  = items.get(position);

        if (row != null)
		{
			for (int i=0; i<row.titles.length; i++)
			{
				if (row.isChecked(i))
				{
					holder.buttons[i].setVisibility(View.GONE);
				}
				else
				{
					// The row is set as the tag on every bind because a recycled button may have
					// shown another row before.
					holder.buttons[i].setTag(row);
					holder.buttons[i].setImageBitmap(row.bitmaps[i]);
					holder.buttons[i].setVisibility(View.VISIBLE);
				}
			}

			// Hides the leftover slots when a row has fewer than three titles, e.g. slot 2 for a
			// two-title row.
			for (int i=row.titles.length; i<imageIds.length; i++)
			{
				holder.buttons[i].setVisibility(View.GONE);
			}
        }
 
        return convertView;
    }
}
