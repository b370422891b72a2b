/*
 * Binds rows of the selector's searchable list. createView inflates a row and attaches the
 * selector's SelectionToggler to the checkbox, the title and the checkbox's parent. bindView fills
 * a row from the selector's ListItemState: checked state, icon and recent marker. Icons are
 * rendered on first bind, then cached by item id.
 */
package com.torlatra.awidget.pro.launcher;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.cache.BitmapCacheLoader;
import com.torlatra.awidget.pro.settings.ItemViewHolder;
import com.torlatra.awidget.pro.utils.ItemBinder;
import com.torlatra.awidget.pro.utils.ListItemState;
import com.torlatra.awidget.pro.utils.SearchArrayAdapter;

import java.util.ArrayList;

final class AppListAdapterCallbacks implements ItemBinder<LauncherItem> {
    final ActivityAppSelector selector;

    AppListAdapterCallbacks(ActivityAppSelector selector) {
        this.selector = selector;
    }

    @Override
    public String getLabel(LauncherItem info) {
       return info.getLabel();
    }

    @Override
    public void updateItems(ArrayList<LauncherItem> items) {
        SearchArrayAdapter adapter = selector.appAdapter;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindView(LauncherItem item, ItemViewHolder holder, View layout) {
        CheckBox checkBox = holder.getCheckBox();
        TextView titleView = holder.getTitleText();
        // The item goes on both clickable views, which the toggler attached in createView receives
        // on click.
        checkBox.setTag(item);
        titleView.setTag(item);
        checkBox.setChecked(selector.iconCache.isSelected(item));
        Bitmap icon = selector.iconCache.getIcon(item.id);
        // A new icon is rendered only once the parts factory has a cached bitmap; until then the
        // row shows no icon and is tried again on the next bind.
        if (icon == null) {
            Kernel kernel = Kernel.fromContext(selector);
            if (kernel.getPartsFactory().getCachedBitmap(item) != null) {
                Bitmap badged = BitmapCacheLoader.renderLauncherIcon(kernel, item);
                // Nothing is cached when rendering or squaring gives null, so a later bind can try
                // again.
                Bitmap square = badged == null ? null : ListItemState.makeSquare(kernel, badged);
                if (square != null)
                    selector.iconCache.putIcon(item.id, square);
                icon = square;
            }
        }
        holder.getIconView().setImageBitmap(icon);
        // Recent apps get both the marker icon and a yellow background; the rest get a white
        // background.
        holder.getThumbView().setVisibility(selector.iconCache.isRecent(item.id) ? View.VISIBLE : View.GONE);
        titleView.setText(item.getLabel());
        layout.setBackgroundColor(selector.iconCache.isRecent(item.id) ? Color.YELLOW : Color.WHITE);
    }

    @Override
    public View createView(LayoutInflater inflater, ItemViewHolder result) {
        View layout = inflater.inflate(R.layout.aas_row, null);
        result.titleText = (TextView) layout.findViewById(R.id.aas_line_textview);
        result.checkBox = (CheckBox) layout.findViewById(R.id.aas_line_checkbox);
        result.iconView = (ImageView) layout.findViewById(R.id.aas_line_icon);
        result.subtitleText = (TextView) layout.findViewById(R.id.aas_line_description);
        result.getSubtitleText().setVisibility(View.GONE);
        result.getCheckBox().setOnClickListener(selector.iconLoader);
        result.getTitleText().setOnClickListener(selector.iconLoader);
        result.thumbView = (ImageView) layout.findViewById(R.id.aas_line_second_icon);
        result.getThumbView().setBackgroundResource(R.drawable.new_marker);
        ((View) result.getCheckBox().getParent()).setOnClickListener(selector.iconLoader);
        layout.setTag(result);
        return layout;
    }
}
