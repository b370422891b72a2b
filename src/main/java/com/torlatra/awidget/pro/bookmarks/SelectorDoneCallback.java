/*
 * Menu callback that finishes the selector with a positive result. It holds the activity weakly,
 * so it does not keep the activity alive, and it does nothing once the activity has been
 * collected.
 */
package com.torlatra.awidget.pro.bookmarks;

import java.lang.ref.WeakReference;

import com.torlatra.awidget.pro.contracts.ResultCallback;

final class SelectorDoneCallback implements ResultCallback<Object> {
    private WeakReference<ActivityBookmarksSelector> selectorRef;

    public SelectorDoneCallback(ActivityBookmarksSelector selector)
    {
        this.selectorRef = new WeakReference<ActivityBookmarksSelector>(selector);
    }

    @Override
    public void onResult(Object result) {
        ActivityBookmarksSelector activityBookmarksSelector = selectorRef.get();
        if(activityBookmarksSelector != null){
            activityBookmarksSelector.finishWithResult(true);
        }
    }
}
