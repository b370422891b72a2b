/*
 * Supplies an item's last-use time in epoch milliseconds; updateRecentFlags treats null as not
 * recent.
 */
package com.torlatra.awidget.pro.utils;

public interface TimestampResolver<T> {
    public Long resolveTimestamp(T from);
}
