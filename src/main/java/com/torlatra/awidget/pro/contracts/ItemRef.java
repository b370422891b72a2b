package com.torlatra.awidget.pro.contracts;

/**
 * Anything that reports a count of items through getCount.
 */
public interface ItemRef {

    int getCount();
}
