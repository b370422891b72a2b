/*
 * Stores the color chosen in the fade-out color picker, then refreshes the settings summary and
 * the language loader.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.parts.ColorSelectionCallback;

class FadeOutColorCallback implements ColorSelectionCallback {

    final FadeOutColorClickListener parent;

    FadeOutColorCallback(FadeOutColorClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onColorSelected(Integer color) {
        // The color is saved as text; a null color becomes the text "null".
        AppPrefs.putString(this.parent.kernel, "FadeOutColor", String.valueOf(color));
        this.parent.settings.refreshSummaries(this.parent.settings.mFadeOutColorName.getKey());
        // The language loader is notified with the prefixed key, the form under which the value
        // was stored.
        this.parent.kernel.getLanguageLoader().onPrefChanged(AppPrefs.withPrefix("FadeOutColor"));
    }

}
