/*
 * Handles the OK button of the delete dialog that ItemLongClickListener shows. It deletes the file
 * at the stored path and updates the list only when the deletion reports success.
 */
package com.torlatra.awidget.pro.settings;

import android.content.DialogInterface;
import android.view.View;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.parts.CustomImages;

class DeleteOkListener implements DialogInterface.OnClickListener {
    final ItemLongClickListener parent;
    final String path;
    final View v;

    DeleteOkListener(ItemLongClickListener parent1, String path1, View v1) {
        parent = parent1;
        path = path1;
        v = v1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (!CustomImages.deleteImageFile(Kernel.fromContext(parent.adapter.getContext()), path)) {
            return;
        }
        // The view's id and its ImageRow tag are the same pair that ItemLongClickListener used to
        // look up this path, so the row removed is the one confirmed.
        parent.adapter.removeImage(v.getId(), (ImageRow) v.getTag());
        parent.adapter.notifyDataSetChanged();
    }
}
