/*
 * Click listener that toggles a row's selection in a shared ListItemState, keyed by the tag on the
 * row's checkbox, and mirrors the new state on that checkbox.
 */
package com.torlatra.awidget.pro.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.torlatra.awidget.pro.R;

public class SelectionToggler implements View.OnClickListener {
    private final ListItemState state;

    public SelectionToggler(ListItemState state) {
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // A click on any view other than a RelativeLayout is redirected to its parent, whose
        // subtree is then searched for the checkbox.
        if (!(view instanceof RelativeLayout)) {
            view = (View) view.getParent();
        }
        if (view == null) {
            return;
        }
        CheckBox cb = (CheckBox) view.findViewById(R.id.aas_line_checkbox);
        if (cb == null) {
            return;
        }
        Object tag = cb.getTag();
        // A missing view, checkbox or tag makes the click do nothing.
        if (tag == null) {
            return;
        }
        boolean selected = !state.isSelected(tag);
        state.setSelected(tag, selected);
        cb.setChecked(selected);
    }
}
