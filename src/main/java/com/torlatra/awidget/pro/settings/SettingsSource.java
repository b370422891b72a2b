/*
 * Snapshots an AnimationParams into an in-memory SettingsStore, so that BaseSettings can read it
 * the same way it reads stored settings. The constructor copies each value under a fixed numeric
 * key, and readers must use the same numbers: for example, getIntValue(3) returns the shortcuts
 * scale and getFlag(4) returns whether the widget title is shown. The shortcut list is held
 * directly, there is no group, and clearing the shortcut cache does nothing.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.contracts.AnimationParams;

import java.util.ArrayList;

/**
 * Settings copied from the given params into an in-memory store.
 */
public class SettingsSource extends BaseSettings {

    /**
     * Kept exactly as returned by params.getShortcuts and handed out by getShortcuts.
     */
    private final ArrayList<ShortcutItem> pages;

    public SettingsSource(Kernel kernel, AnimationParams params) {
        super(kernel, new SettingsStore());
        // The cast relies on getSource returning the store that was passed to super.
        SettingsStore store = (SettingsStore)getSource();

        pages = params.getShortcuts();

        // int, string and boolean values use separate key ranges
        store.putInt(1, params.getAnimationKind());
        store.putInt(2, params.getLabelsOption());
        store.putInt(3, params.getShortcutsScale());
        store.putInt(4, params.getOverlayPosition());
        store.putInt(5, params.getAnimationSpeed());
        store.putInt(6, params.getDoubleTapAction());
        store.putInt(7, params.getFadeoutTransparency());
        store.putInt(8, params.getFadeoutColor());
        store.putInt(9, params.getMode());
        store.putInt(10, params.getContactId());

        // Key 14 is written before key 13; each key is distinct, so the write order has no effect.
        store.putInt(11, params.getTextColor());
        store.putInt(12, params.getSkinColor());
        store.putInt(14, params.getShortcutsSkinColor());
        store.putInt(13, params.getTextStyle());
        store.putInt(15, params.getAnimationType());

        store.putString(1, params.getSubstratesSkinName());
        store.putString(2, params.getIconssetSkinName());
        store.putString(3, params.getWidgetName(false));
        store.putString(4, params.getOverlaySubstratesSkin());
        store.putString(5, params.getOverlayIconsetSkin());
        store.putString(6, params.getWidgetImage());
        // Key 8 holds the phone color mapping, presumably the text that
        // AutoColorsUtils.parseColors reads; this class itself never parses it.
        store.putString(7, params.getContactKey());
        store.putString(8, params.getPhoneColorMapping());

        store.putBoolean(1, params.isUseOverlaysInGroupContact());
        store.putBoolean(2, params.hasLabelBackgrounds());
        store.putBoolean(3, params.isHideMoreButton());
        store.putBoolean(4, params.showWidgetTitle());
        store.putBoolean(5, params.showShortcutTitle());
        store.putBoolean(6, params.isMovingShortcutsEnabled());
        store.putBoolean(7, params.isHideOverlaysEnabled());
        store.putBoolean(8, params.isTransparentShortcuts());
    }

    @Override
    public boolean hasGroup() {
        // The in-memory store has no group.
        return false;
    }

    @Override
    public void clearShortcutsCache() {
        // Nothing to clear here.
    }

    @Override
    public ArrayList<ShortcutItem> getShortcuts() {
        return pages;
    }
}
