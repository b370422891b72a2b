package com.torlatra.awidget.pro.settings;

import android.view.View;

import com.torlatra.awidget.pro.utils.ViewHolder;

class RowClickListener implements View.OnClickListener {

    final ColorAdapter adapter;

    RowClickListener(ColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The row view's tag is the ViewHolder set in ColorAdapter.getView.
        adapter.pickColor((ViewHolder)v.getTag());
    }

}
