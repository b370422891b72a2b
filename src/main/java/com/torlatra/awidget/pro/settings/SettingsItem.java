package com.torlatra.awidget.pro.settings;

/**
 * A spinner entry: an int value, the label that the spinner shows and a string key. Value -1 is
 * "default (use global)", -2 "none" (key "?NONE") and -3 "auto" (key "?AUTO").
 */
public class SettingsItem {
    public final int value;
    public final String label;
    public final String key;

    public SettingsItem(int value, String label, String key) {
        this.value = value;
        this.label = label;
        this.key = key;
    }

    @Override
    public String toString() {
        return label;
    }
}
