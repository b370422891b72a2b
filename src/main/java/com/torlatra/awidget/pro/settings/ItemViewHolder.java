/*
 * Plain holder for the views of one settings row, with public fields. Five of the fields also have
 * getters, while actionButton and moreButton are reached only through their fields.
 */
package com.torlatra.awidget.pro.settings;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public CheckBox checkBox;
    public TextView subtitleText;
    public ImageView iconView;
    public ImageView thumbView;
    public TextView titleText;
    public ImageButton actionButton;
    public ImageButton moreButton;

    /**
     * Every field stays null until something assigns it.
     */
    public ItemViewHolder() {
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public ImageView getThumbView() {
        return this.thumbView;
    }

    public TextView getTitleText() {
        return this.titleText;
    }

    public CheckBox getCheckBox() {
        return this.checkBox;
    }

    public TextView getSubtitleText() {
        return this.subtitleText;
    }
}
