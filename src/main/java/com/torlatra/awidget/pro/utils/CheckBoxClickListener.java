/*
 * Keeps the adapter's checkedItems set in step with checkbox clicks, whether the tap lands on the
 * checkbox itself or on its row. The item is taken from the checkbox tag.
 */
package com.torlatra.awidget.pro.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.torlatra.awidget.pro.R;

final class CheckBoxClickListener implements View.OnClickListener
{
    final StringUtils adapter;

    CheckBoxClickListener(StringUtils adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        if (view == null)
            return;

        // A row tap must flip the box by hand, because a tap on the CheckBox has already toggled
        // it before onClick runs.
        if (view instanceof RelativeLayout)
            toggleCheck(((CheckBox) ((RelativeLayout) view).findViewById(R.id.unidialog_checkbox)), true);
        else
            toggleCheck(((CheckBox) view), false);
    }

    private void toggleCheck(CheckBox checkBox, boolean isLine)
    {
        Object tag = checkBox.getTag();

        if (isLine)
            checkBox.setChecked(!checkBox.isChecked());

        // The contains checks make adding and removing idempotent.
        if (checkBox.isChecked())
        {
            if (!adapter.checkedItems.contains(tag))
                adapter.checkedItems.add(tag);
        }
        else
        {
            if (adapter.checkedItems.contains(tag))
                adapter.checkedItems.remove(tag);
        }
    }
}
