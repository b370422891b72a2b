/*
 * Contract for reading one widget's settings: animation, scaling, fade-out, colours, text style,
 * skin and overlay names, contact data and boolean display switches. ItemListAdapterHost.getHelper
 * exposes it to list code.
 */
package com.torlatra.awidget.pro.contracts;

import com.torlatra.awidget.pro.ShortcutItem;

import java.util.ArrayList;

/**
 * Read-only view of a widget's display settings, plus clearShortcutsCache to drop the cached
 * shortcut list.
 */
public interface AnimationParams {

    public int getAnimationKind();

    public int getAnimationType();

    public int getLabelsOption();

    public int getDoubleTapAction();

    public int getShortcutsScale();

    public int getLocalShortcutsScale();

    public int getFadeoutTransparency();

    public int getFadeoutColor();

    public int getTextColor();

    public int getSkinColor();

    public int getShortcutsSkinColor();

    public int getTextStyle();

    public int getOverlayPosition();

    public int getAnimationSpeed();

    public int getMode();

    public int getContactId();

    public String getSubstratesSkinName();

    public String getIconssetSkinName();

    /**
     * The flag selects whether a cached name may be returned.
     */
    public String getWidgetName(boolean cached);

    public String getWidgetImage();

    public String getOverlaySubstratesSkin();

    public String getOverlayIconsetSkin();

    public String getContactKey();

    public String getPhoneColorMapping();

    public boolean isUseOverlaysInGroupContact();

    public boolean hasLabelBackgrounds();

    public boolean isHideMoreButton();

    public boolean showWidgetTitle();

    public boolean showShortcutTitle();

    public boolean isMovingShortcutsEnabled();

    public boolean isHideOverlaysEnabled();

    public boolean isTransparentShortcuts();

    public boolean hasGroup();

    /**
     * Returns the widget's shortcuts, which clearShortcutsCache discards.
     */
    public ArrayList<ShortcutItem> getShortcuts();

    public void clearShortcutsCache();
}
