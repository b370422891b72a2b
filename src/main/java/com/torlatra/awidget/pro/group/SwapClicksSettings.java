package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.widget.CheckBox;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.SettingsPage;

/**
 * The group's item list controller. Besides the common settings it moves the group's "swap long
 * and short clicks on sub-contacts" checkbox (flag 20) between the page and the widget.
 */
public class SwapClicksSettings extends ItemListController<GroupItem> {
    private final GroupWidget widget;
    private final SubWidgetManager manager;

    public SwapClicksSettings(SettingsPage page, GroupWidget widget, SubWidgetManager manager) {
        super(page, widget, manager);
        this.widget = widget;
        this.manager = manager;
    }

    @Override
    public void transferWidgetSettings(boolean loading) {
        super.transferWidgetSettings(loading);
        Activity ctx = host.getActivity();
        if (ctx == null) return;
        CheckBox swap = (CheckBox) host.notVisualPage.findViewById(R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts);
        if (loading)
            swap.setChecked(widget.hasFlag(ctx, 20));
        else
            widget.setFlag(ctx, 20, swap.isChecked());
    }

    /**
     * After a sub-widget edit the rows, the preview and the default-action spinner show the change.
     */
    public void markChanged(boolean changed) {
        if (changed) {
            getAdapter().notifyDataSetChanged();
            manager.reload();
            refreshDoubleTapSpinner();
        }
    }
}
