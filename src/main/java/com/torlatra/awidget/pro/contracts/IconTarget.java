package com.torlatra.awidget.pro.contracts;

/**
 * An item's own look: colors and text style are boxed Integers and, like text and substrate, null
 * when not set.
 */
public interface IconTarget {

    Integer getSkinColor();

    void setSkinColor(Integer data);

    Integer getTextColor();

    void setTextColor(Integer data);

    String getText();

    void setText(String data);

    String getSubstrate();

    void setSubstrate(String data);

    String getHint();

    Integer getTextStyle();
}
