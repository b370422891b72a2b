package com.torlatra.awidget.pro.cache;

/**
 * Header of a widget's cache record: which widget wrote it, of what type, with which build and at
 * which save time. A record whose save time or widget id differs from the widget's is stale.
 */
public class CacheHeader {
    public final int widgetId;
    public final int widgetType;
    public final int build;
    public final long saveTime;

    public CacheHeader(int widgetId, int widgetType, int build, long saveTime) {
        this.widgetId = widgetId;
        this.widgetType = widgetType;
        this.build = build;
        this.saveTime = saveTime;
    }
}
