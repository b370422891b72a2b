package com.torlatra.awidget.pro.parts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reads a pasted profile link in the URL field into the uid field.
 */
class UidTextWatcher implements TextWatcher {
    final EnterSocialAppUid owner;

    UidTextWatcher(EnterSocialAppUid owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.parseUid(s.toString());
    }
}
