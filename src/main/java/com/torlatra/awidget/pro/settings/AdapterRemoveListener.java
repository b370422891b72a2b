/*
 * Remove listener that holds the list adapter and the owning settings page through weak
 * references, so the list that keeps this listener does not keep them reachable. The constructor
 * takes the adapter first and the owner second.
 */
package com.torlatra.awidget.pro.settings;

import android.widget.ArrayAdapter;

import java.lang.ref.WeakReference;

final class AdapterRemoveListener implements com.torlatra.awidget.pro.external.RemoveListener {
    private final WeakReference<ArrayAdapter<?>> adapterRef;
    private final WeakReference<SettingsPage> ownerRef;

    AdapterRemoveListener(ArrayAdapter<?> adapter, SettingsPage owner) {
        adapterRef = new WeakReference<ArrayAdapter<?>>(adapter);
        ownerRef = new WeakReference<SettingsPage>(owner);
    }

}
