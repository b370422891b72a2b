/*
 * Hooks a search field to a SearchArrayAdapter: on every change the adapter's Filter gets the
 * field's whole text, and Filter works off the UI thread, publishing its results later.
 */
package com.torlatra.awidget.pro.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the selector list by the search field's text.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchArrayAdapter<?> adapter;

    SearchTextWatcher(SearchArrayAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
