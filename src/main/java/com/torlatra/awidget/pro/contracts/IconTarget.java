package com.torlatra.awidget.pro.contracts;

/**
 * Sizes and the default value are boxed Integers, so they may be null.
 */
public interface IconTarget {

    void setWidth(Integer valueAsInt);

    void setHeight(Integer valueAsInt);

    Integer getMinWidth();

    Integer getMinHeight();

    void setTitle(String title);

    String getTitle();

    void setSubtitle(String subtitle);

    String getSubtitle();

    String getHint();

    Integer getDefaultValue();
}
