package com.torlatra.awidget.pro.contracts;

/**
 * Something that knows its own id in a list.
 */
public interface ListItem {

    int getId();
}
