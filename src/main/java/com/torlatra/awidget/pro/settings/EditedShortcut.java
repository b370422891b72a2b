/*
 * Immutable value that carries the text, skin color, text color and substrate chosen in the edit
 * shortcut dialog back through its result callback. ShortcutSaveListener builds one per OK press,
 * and copyShortcut can copy its values onto a real target.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.contracts.IconTarget;

/**
 * Read-only result of the edit dialog: setters do nothing, and hint and text style are always null. Null
 * colors mean no color was chosen.
 */
class EditedShortcut implements IconTarget {
    private final Integer skinColor;
    private final Integer textColor;
    private final String text;
    /**
     * Key of the selected substrate entry; the dialog's default entry gives the empty string.
     */
    private final String substrate;

    public EditedShortcut(String text, Integer skinColor, Integer textColor, String substrate) {
        super();
        this.text = text;
        this.skinColor = skinColor;
        this.textColor = textColor;
        this.substrate = substrate;
    }

    @Override
    public Integer getSkinColor() {
        return skinColor;
    }

    @Override
    public void setSkinColor(Integer data) {
    }

    @Override
    public Integer getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Integer data) {
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String data) {
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public String getSubstrate() {
        return substrate;
    }

    @Override
    public Integer getTextStyle() {
        return null;
    }

    @Override
    public void setSubstrate(String data) {
    }
}
