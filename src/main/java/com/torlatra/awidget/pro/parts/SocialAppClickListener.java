package com.torlatra.awidget.pro.parts;

import android.view.View;

/**
 * Forwards any click on its view to the owner's startLookup.
 */
class SocialAppClickListener implements View.OnClickListener {
    final EnterSocialAppUid owner;

    SocialAppClickListener(EnterSocialAppUid owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startLookup();
    }
}
