/*
 * Single-method callback that receives one string.
 */
package com.torlatra.awidget.pro.settings;

public interface StringCallback {
    public void accept(String arg);
}
