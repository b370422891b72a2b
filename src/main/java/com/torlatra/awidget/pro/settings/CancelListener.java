/*
 * Click listener for a dialog button whose handler does nothing; it keeps the
 * ItemLongClickListener that created it but never reads it.
 */
package com.torlatra.awidget.pro.settings;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final ItemLongClickListener parent;

    CancelListener(ItemLongClickListener itemLongClickListener) {
        parent = itemLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
