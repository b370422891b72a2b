package com.torlatra.awidget.pro.settings;

import android.view.View;

import com.torlatra.awidget.pro.utils.RowHolder;

class RowClickListener implements View.OnClickListener {

    final ColorAdapter adapter;

    RowClickListener(ColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The row view's tag is the RowHolder set in ColorAdapter.getView.
        adapter.pickColor((RowHolder)v.getTag());
    }

}
