/*
 * Handles a drop in a drag-and-drop list by passing it first to the adapter and then asking the
 * owning page's settings activity to refresh. The adapter must itself implement DropListener,
 * because the drop is forwarded through a cast. Both targets are held weakly, so a collected
 * adapter or page is skipped and the other step still runs.
 */
package com.torlatra.awidget.pro.settings;

import android.widget.ArrayAdapter;

import com.torlatra.awidget.pro.contracts.SettingsBundle;

import java.lang.ref.WeakReference;

final class AdapterDropListener implements com.torlatra.awidget.pro.external.DropListener {
    private final WeakReference<ArrayAdapter<?>> adapterRef;
    private final WeakReference<SettingsPage> ownerRef;

    AdapterDropListener(SettingsPage owner, ArrayAdapter<?> adapter) {
        adapterRef = new WeakReference<ArrayAdapter<?>>(adapter);
        ownerRef = new WeakReference<SettingsPage>(owner);
    }

    @Override
    public void onDrop(int from, int to) {
        ArrayAdapter<?> adapter = adapterRef.get();
        if (adapter != null)
            ((com.torlatra.awidget.pro.external.DropListener)adapter).onDrop(from, to);
        SettingsPage owner = ownerRef.get();
        if (owner != null) {
            SettingsBundle bundle = owner.getSettingsActivity();
            if (bundle != null)
                bundle.refresh();
        }
    }
}
