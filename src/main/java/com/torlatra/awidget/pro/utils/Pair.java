/*
 * Holds two values in the final public fields first and second.
 */
package com.torlatra.awidget.pro.utils;

public class Pair<T1, T2> {
    public final T1 first;
    public final T2 second;

    public Pair(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }
}
