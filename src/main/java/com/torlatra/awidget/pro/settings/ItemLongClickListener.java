/*
 * Handles a long press on an image row. It asks the adapter for the path of the pressed view, and
 * only for paths that CustomImages.isCustomKey accepts it shows a cancellable confirm dialog
 * naming the file. In that dialog, OK passes the path and view to DeleteOkListener and cancel does
 * nothing.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.DialogUtils;

class ItemLongClickListener implements View.OnLongClickListener {
    final ImageSelectAdapter adapter;

    ItemLongClickListener(ImageSelectAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean onLongClick(final View v) {
        final String path = adapter.findImage(v.getId(), (ImageRow) v.getTag());
        if (!CustomImages.isCustomKey(path)) {
            return false;
        }

        DialogUtils.createAlertDialogBuilder(adapter.getContext()).setMessage(com.squareup.phrase.Phrase.from(ResourceUtils.getStringRes(adapter.getContext(), R.string.confirm_delete_file)).put("file", path).format().toString()).setCancelable(true).setNegativeButton(adapter.getContext().getString(android.R.string.cancel), new CancelListener(this)).setPositiveButton(adapter.getContext().getString(android.R.string.ok), new DeleteOkListener(this, path, v)).show();

        // Returns false even after showing the dialog, so the long press is never reported as
        // consumed.
        return false;
    }
}
