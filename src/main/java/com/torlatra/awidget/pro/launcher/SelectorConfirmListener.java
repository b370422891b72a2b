/*
 * Confirm callback for the selector's search menu: any result finishes the selector as accepted,
 * returning the selected apps.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.contracts.ResultCallback;

class SelectorConfirmListener implements ResultCallback<Object> {
    final ActivityAppSelector selector;

    SelectorConfirmListener(ActivityAppSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onResult(Object result) {
        selector.finishWithResult(true);
    }
}
