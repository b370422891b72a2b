package com.torlatra.awidget.pro.contracts;

/**
 * Something that knows its own position in a list.
 */
public interface ListItem {

    int getPosition();
}
