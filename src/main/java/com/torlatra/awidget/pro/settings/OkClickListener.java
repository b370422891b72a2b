/*
 * Saves the edited colors on every click. Only the bt_ok button also closes the activity; any
 * other view, or a null view, saves without closing.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

import com.torlatra.awidget.pro.R;

class OkClickListener implements View.OnClickListener {

    final ActivityEditAutoColors activity;

    OkClickListener(ActivityEditAutoColors activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean close = v != null && v.getId() == R.id.bt_ok;
        activity.saveAndFinish(close);
    }

}
