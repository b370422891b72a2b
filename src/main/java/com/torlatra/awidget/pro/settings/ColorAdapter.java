/*
 * Shows ColorItems as rows, each with a title, a tinted button icon and a checkbox, and lets the
 * user pick or clear each row's color. getView gives each new row a CheckChangeListener and a
 * RowClickListener, and both call back into pickColor or applyRowStyle. pickColor opens
 * ColorPickerDialog with a ColorPickCallback, which writes the chosen color into the item and
 * restyles the row. Row state travels in view tags: the row and checkbox tags hold the ViewHolder
 * and the title tag holds the ColorItem. The owning activity is held weakly, and every method that
 * needs it does nothing once it is gone.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.actions.ActionIdMapper;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.parts.ColorPickerDialog;
import com.torlatra.awidget.pro.utils.ViewHolder;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter listing action types with their assigned colors.
 */
class ColorAdapter extends ArrayAdapter<ColorItem> {

    /**
     * Weak, so open rows and dialogs do not keep the editor activity reachable.
     */
    private final WeakReference<ActivityEditAutoColors> activityRef;
    private final LayoutInflater mInflater;
    /**
     * getCount and getItem use this list, but getView reads the activity's items by the same
     * position, so both lists need the same length and order.
     */
    private final List<ColorItem> items;

    public ColorAdapter(ActivityEditAutoColors activity, List<ColorItem> items) {
        super(activity, 0, items);
        activityRef = new WeakReference<ActivityEditAutoColors>(activity);
        mInflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ColorItem getItem(int position) {
        return getItemAt(position);
    }

    public ColorItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only when a row is first inflated. They read the current item
        // from the tags at event time, so recycled rows can reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_edit_auto_colors_row, null);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(android.R.id.text1);
            holder.icon = (ImageView)convertView.findViewById(android.R.id.icon);

            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
            convertView.setOnClickListener(new RowClickListener(this));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // If the activity is gone, the recycled row is blanked instead of bound.
        final ActivityEditAutoColors owner = activityRef.get();
        if (owner != null) {
            ColorItem data = owner.items.get(position);
            holder.title.setTag(data);
            holder.title.setText(data.title);

            // A row without a color is drawn with color 0.
            applyRowStyle(holder.icon, data, ValueUtils.unboxOr(data.getColor(), 0));
            // Both tags are set before setChecked, because setChecked can fire
            // CheckChangeListener, and that listener reads the holder and the item from these
            // tags.
            holder.checkBox.setTag(holder);
            holder.checkBox.setChecked(data.getColor() != null);
        } else {
            holder.title.setTag(null);
            holder.title.setText(null);
        }
        return convertView;
    }

    /**
     * Opens the color picker for the item of the given row.
     * @param holder
     */
    void pickColor(ViewHolder holder) {
        ColorItem cookie = (ColorItem)holder.title.getTag();
        final Activity outerResult = activityRef.get();
        if (outerResult != null) {
            // The picker starts at the item's color, or at opaque black 0xFF000000 when the item
            // has none.
            ColorPickerDialog.show(outerResult, ValueUtils.unboxOr(cookie.getColor(), 0xFF000000), new ColorPickCallback(this, cookie, holder));
        }
    }

    /**
     * Tints a fresh copy of the skin's button bitmap with the given color using MULTIPLY and sets
     * it as the icon background. For rows that are not ACTION_APPLICATION, it also sets the first
     * icon that ActionIdMapper lists for the action and index, using 0 when the index is null.
     * Application rows keep whatever image they already show.
     */
    final void applyRowStyle(ImageView icon, ColorItem data, int color) {
        final ActivityEditAutoColors outerResult = activityRef.get();
        if (outerResult != null) {
            Kernel kernel = Kernel.fromContext(outerResult);
            Bitmap bitmap = SkinBitmapCache.loadSubstrateByName(kernel, "", R.drawable.button);
            BitmapDrawable colored = new BitmapDrawable(kernel.getResources(), bitmap);
            colored.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            icon.setBackgroundDrawable(colored);
            if (data.action != ActionType.ACTION_APPLICATION) {
                icon.setImageBitmap(SkinBitmapCache.loadIconByName(kernel,
                        "", ActionIdMapper.getIcon(ActionIdMapper.iconIdsFor(data.action, ValueUtils.unboxOr(data.index, 0))[0])));
            }
        }
    }

}
