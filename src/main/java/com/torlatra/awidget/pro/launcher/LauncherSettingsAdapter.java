/*
 * Host for the settings item list. The items are stored on the model as package names: getItems
 * resolves them, setItems writes them back. Each untyped Object method casts its argument and
 * hands it to the typed version. Rows show an icon from a FacadeIconRenderer and two buttons
 * tagged with their item.
 */
package com.torlatra.awidget.pro.launcher;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.cache.NoSdCardIconProvider;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemListAdapterHost;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LauncherSettingsAdapter implements ItemListAdapterHost<LauncherItem2> {
    private final Activity activity;
    private final LauncherListAction model;
    private final AnimationParams callback;
    private final FacadeIconRenderer iconCache;

    public String getItemLabel(Object item) {
        return formatItem((LauncherItem2) item);
    }

    public void bindItem(Object item, int type, ItemViewHolder holder, View.OnClickListener listener, ItemListController itemList, View.OnClickListener moreListener) {
        bindRow((LauncherItem2) item, type, holder, listener, itemList, moreListener);
    }

    public int getItemPosition(Object item) {
        return indexOfItem((LauncherItem2) item);
    }

    public Object[] createItems(String[] keys) {
        return parseItems(keys);
    }

    public LauncherSettingsAdapter(Activity activity, LauncherListAction model, AnimationParams callback) {
        this.activity = activity;
        this.model = model;
        this.callback = callback;
        // The renderer, with its icon provider, lives as long as the adapter; releaseIcons clears
        // its cache.
        this.iconCache = new FacadeIconRenderer(new NoSdCardIconProvider(Kernel.fromContext(activity), callback, null));
    }

    @Override
    public ArrayList<LauncherItem2> getItems() {
        // Builds a new list on each call, so changes to the returned list persist only through
        // setItems.
        return LauncherListUtils.resolveApps(activity, model.getPackageNames());
    }

    @Override
    public void setItems(ArrayList items) {
        model.setPackageNames(activity, items);
    }

    public LauncherItem2[] parseItems(String[] list) {
        Kernel safeContracts = getKernel();
        List value = safeContracts.getPartsFactory().getAppsFromArray(list);
        // toArray into a LauncherItem2 array throws ArrayStoreException if any returned element is
        // of another type.
        return (LauncherItem2[]) value.toArray(new LauncherItem2[value.size()]);
    }

    public int indexOfItem(LauncherItem2 info) {
        // The position is the item's id, not its index in the list.
        return info.getId();
    }

    public String formatItem(LauncherItem2 info) {
        return info.getLabel();
    }

    public void bindRow(LauncherItem2 info, int type, ItemViewHolder holder, View.OnClickListener listener, ItemListController<LauncherItem2> itemList, View.OnClickListener moreListener) {
        ImageView iconView = holder.iconView;
        // The icon depends only on the row type, so all rows of one type show the same bitmap.
        holder.iconView.setImageBitmap(iconCache.getIconBitmap(getKernel(), type, null));
        TextView textView = holder.titleText;
        holder.titleText.setText(info.getLabel());
        ImageButton infoView = holder.actionButton;
        infoView.setOnClickListener(listener);
        // Both buttons share their listeners with every row, and the tag tells a listener which
        // item was clicked.
        infoView.setTag(info);
        ImageButton moreButton = holder.moreButton;
        moreButton.setImageDrawable(getKernel().getResources().getDrawable(R.drawable.a5_content_edit));
        moreButton.setOnClickListener(moreListener);
        moreButton.setTag(info);
    }

    private Kernel getKernel() {
        return Kernel.fromContext(activity);
    }

    @Override
    public AnimationParams getHelper() {
        return callback;
    }

    @Override
    public void reload() {
        // The helper's shortcut cache is cleared first, then the rendered icons.
        callback.clearShortcutsCache();
        releaseIcons();
    }

    public void releaseIcons() {
        iconCache.clearCache();
    }

    public FacadeIconRenderer getIconCache() {
        return iconCache;
    }
}
