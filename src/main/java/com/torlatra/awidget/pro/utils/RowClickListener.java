/*
 * Handles a tap on a single-choice row. It reads the item that ViewHolder.populate stored in the
 * title's tag, passes it to the adapter's callback, then dismisses the adapter's dialog if it has
 * one.
 */
package com.torlatra.awidget.pro.utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.pro.R;

final class RowClickListener implements View.OnClickListener
{
    final SingleChoiceAdapter adapter;

    RowClickListener(SingleChoiceAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        if (view == null)
            return;

        // The clicked view must be the RelativeLayout that holds the title, which is where
        // SingleChoiceAdapter registers this listener.
        TextView tv = (TextView)((RelativeLayout)view).findViewById(R.id.unidialog_text);
        Object item = tv.getTag();

        if (adapter.callback != null)
            //noinspection unchecked
            adapter.callback.onPicked(item);

        if (adapter.dialog != null)
            adapter.dialog.dismiss();
    }
}
