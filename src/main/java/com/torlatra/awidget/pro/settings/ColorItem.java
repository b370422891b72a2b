package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.actions.ActionType;

/**
 * One row of the auto colors editor: an action, its optional index (phone type or IM protocol), the
 * title shown and the chosen color, null when the action has no color.
 */
class ColorItem {
    final ActionType action;
    final Integer index;
    final String title;
    private Integer color;

    ColorItem(ActionType action, Integer index, String title, Integer color) {
        this.action = action;
        this.index = index;
        this.title = title;
        this.color = color;
    }

    Integer getColor() {
        return color;
    }

    void setColor(Integer color) {
        this.color = color;
    }
}
