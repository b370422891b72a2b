/*
 * One-method callback for a result of type Param. Void is used when only the signal matters.
 */
package com.torlatra.awidget.pro.contracts;

public interface ResultCallback<Param> {

    void onResult(Param param);
}
