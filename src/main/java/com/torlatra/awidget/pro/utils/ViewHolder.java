/*
 * Caches a selector row's title, description, checkbox and icon views and fills them from an item.
 * bindViews runs once when a row is inflated and hides the icons or description that the
 * DialogOptions turn off. populate runs on every bind and writes the item's text, tag, icons and
 * description. Items opt into icons through MenuItemSource and into descriptions through
 * DescriptionProvider; any other item shows only its toString text.
 */
package com.torlatra.awidget.pro.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.R;

public class ViewHolder
{
    public TextView title;
    public TextView description;
    public CheckBox checkBox;
    public ImageView icon;
    public ImageView secondIcon;

    public static void bindViews(View view, ViewHolder holder, DialogOptions options)
    {
        holder.title = (TextView)view.findViewById(R.id.unidialog_text);
        holder.checkBox = (CheckBox)view.findViewById(R.id.unidialog_checkbox);
        holder.secondIcon = (ImageView)view.findViewById(R.id.unidialog_second_icon);

        TextView title = holder.title;
        CheckBox checkBox = holder.checkBox;
        ImageView second = holder.secondIcon;
        holder.icon = (ImageView)view.findViewById(R.id.unidialog_image);
        // The null checks let layouts that lack an icon or description view pass through.
        if (!options.showImages)
        {
            if (holder.icon != null)
                holder.icon.setVisibility(View.GONE);
            if (holder.secondIcon != null)
                holder.secondIcon.setVisibility(View.GONE);
        }

        holder.description = (TextView)view.findViewById(R.id.unidialog_description);
        if (!options.showDescriptions && holder.description != null)
            holder.description.setVisibility(View.GONE);
    }

    public static <T> void populate(T item, DialogOptions options, ViewHolder holder)
    {
        TextView title = holder.title;

        // The item, including null, is kept in the title tag for RowClickListener.
        title.setTag(item);
        if (item == null)
            title.setText("");
        else
        {
            title.setText(item.toString());
            // The second icon is shown only when the item supplies one, which also undoes a hidden
            // state left by a recycled row.
            if (options.showImages && item instanceof MenuItemSource)
            {
                MenuItemSource src = ((MenuItemSource) item);
                ImageView icon = holder.icon;
                icon.setImageBitmap(src.getIcon());

                ImageView secondIcon = holder.secondIcon;
                Bitmap second = src.getSecondIcon();

                if (second != null)
                {
                    secondIcon.setImageBitmap(second);
                    secondIcon.setVisibility(View.VISIBLE);
                }
                else
                    secondIcon.setVisibility(View.GONE);
            }

            if (options.showDescriptions && item instanceof DescriptionProvider)
            {
                TextView description = holder.description;
                description.setText(((DescriptionProvider) item).getDescription());
            }
        }
    }
}
