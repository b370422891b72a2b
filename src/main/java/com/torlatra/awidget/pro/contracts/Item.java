/*
 * Contract for anything that reports a display label.
 */
package com.torlatra.awidget.pro.contracts;

public interface Item {

    String getLabel();
}
