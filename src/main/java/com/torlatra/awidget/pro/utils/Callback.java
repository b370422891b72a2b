/*
 * Receives one chosen item; CancelCallbackListener reports cancellation as null.
 */
package com.torlatra.awidget.pro.utils;

public interface Callback<T>
{
    void onPicked(T item);
}
