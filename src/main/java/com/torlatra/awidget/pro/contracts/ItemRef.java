package com.torlatra.awidget.pro.contracts;

/**
 * Anything that reports its id through getId.
 */
public interface ItemRef {

    int getId();
}
