package com.torlatra.awidget.pro.contracts;

import com.torlatra.awidget.pro.ShortcutItem;

import java.util.ArrayList;

/**
 * Read-only view of a widget's display settings, plus formatValue and notifyChanged for reporting
 * them.
 */
public interface AnimationParams {

    public int getWidgetHeight();

    public boolean isShowTitle();

    public boolean isShowBorder();

    public boolean isShowIcons();

    public int getTextSize();

    public int getBackgroundColor();

    public String getFontName();

    public String getBackupId();

    public String formatValue(boolean forDisplay);

    /**
     * Lets a holder of these settings report that they changed.
     */
    public void notifyChanged();

    public boolean isEnabled();

    public int getRowCount();

    public int getColumnCount();

    public int getPadding();

    public int getMargin();

    public int getGravity();

    public int getMinItems();

    public int getMaxItems();

    boolean isLocked();

    int getStyle();

    String getTitle();

    String getSubtitle();

    String getFooterText();

    String getHeaderText();

    boolean isVisible();

    boolean isSelected();

    boolean isExpanded();

    boolean isChecked();

    ArrayList<ShortcutItem> getItems();

    int getWidth();

    int getX();

    int getY();

    int getZ();

    int getAlpha();

    String getIconName();
}
