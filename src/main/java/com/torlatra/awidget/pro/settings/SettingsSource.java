package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.config.AnimationParams;

import java.util.ArrayList;

/**
 * Settings copied from the given params into an in-memory store.
 */
public class SettingsSource extends BaseSettings {

    private final ArrayList<ShortcutItem> pages;

    /**
     * All values are copied from params once, at construction. Readers must use the same keys:
     * ints 1 to 15, strings 1 to 8, booleans 1 to 8.
     */
    public SettingsSource(Kernel kernel, AnimationParams params) {
        super(kernel, new SettingsStore());
        SettingsStore store = (SettingsStore)getSource();

        pages = params.getShortcuts();

        // int, string and boolean values use separate key ranges
        store.putInt(1, params.getAnimationKind());
        store.putInt(2, params.getBackgroundColor());
        store.putInt(3, params.getIconSize());
        store.putInt(4, params.getOverlayPosition());
        store.putInt(5, params.getLabelColor());
        store.putInt(6, params.getTextSize());
        store.putInt(7, params.getFontStyle());
        store.putInt(8, params.getFadeoutColor());
        store.putInt(9, params.getCornerRadius());
        store.putInt(10, params.getShadowColor());

        store.putInt(11, params.getBorderWidth());
        store.putInt(12, params.getBorderColor());
        // Keys 14 and 13 are put out of order; this has no effect, because the store is keyed, not
        // ordered.
        store.putInt(14, params.getPaddingTop());
        store.putInt(13, params.getOpacity());
        store.putInt(15, params.getRotation());

        store.putString(1, params.getTitle());
        store.putString(2, params.getIconName());
        store.putString(3, params.getLabel(false));
        store.putString(4, params.getOverlaySubstratesSkin());
        store.putString(5, params.getOverlayIconsetSkin());
        store.putString(6, params.getTitleFormat());
        store.putString(7, params.getBuildText());
        store.putString(8, params.getPhoneColorMapping());

        store.putBoolean(1, params.isShowTitle());
        store.putBoolean(2, params.isShowIcon());
        store.putBoolean(3, params.isShowLabel());
        store.putBoolean(4, params.isRounded());
        store.putBoolean(5, params.isShadowVisible());
        store.putBoolean(6, params.isLocked());
        store.putBoolean(7, params.isHidden());
        store.putBoolean(8, params.isDefault());
    }

    @Override
    public boolean isReadOnly() {
        // The in-memory store accepts writes.
        return false;
    }

    @Override
    public void clearShortcuts() {
        // Nothing to clear here.
    }

    @Override
    public ArrayList<ShortcutItem> getShortcuts() {
        return pages;
    }
}
