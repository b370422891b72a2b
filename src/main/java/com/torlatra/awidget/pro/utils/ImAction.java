/*
 * Enumerates two values, IM_OPEN and IM_CALL, for instant-messaging actions.
 */
package com.torlatra.awidget.pro.utils;

public enum ImAction { IM_OPEN, IM_CALL }
