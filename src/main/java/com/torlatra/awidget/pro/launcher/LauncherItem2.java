/*
 * One configured entry in a widget's app list: a LauncherItem plus optional per-entry settings.
 * encodeEntry writes those settings as length-prefixed text with an optional JSON part. The
 * constructor reads them back into customTitle, widthValue, heightValue and extraText. The
 * IconTarget accessors read and write these same fields.
 */
package com.torlatra.awidget.pro.launcher;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.Item;
import com.torlatra.awidget.pro.contracts.ListItem;
import com.torlatra.awidget.pro.utils.JsonSettings;

public class LauncherItem2 implements Item, IconTarget, ListItem, Comparable {
    @Override
    public Integer getTextStyle() {
        return null;
    }

    @Override
    public int compareTo(Object o) {
        return compareByTitle((LauncherItem2) o);
    }

    public LauncherItem2(LauncherItem info, String data) throws JSONException {
        this.app = info;
        // When nothing is left after the prefix is stripped, all four settings stay null.
        data = LengthPrefixCodec.stripPrefix(data);
        if (data != null) {
            JSONObject json = new JSONObject(data);
            customTitle = JsonSettings.getString(3, json);
            widthValue = JsonSettings.getIntOrNull(5, json);
            heightValue = JsonSettings.getIntOrNull(4, json);
            extraText = JsonSettings.getString(6, json);
        }
    }

    /**
     * The JSON part is written only if at least one of title, dashboardTitle, minWidth or
     * minHeight is set. Keys 3, 6, 5 and 4 match the ones the constructor reads; customTitle goes
     * into the prefixed text, not the JSON.
     */
    public static String encodeEntry(String value, String customTitle, String title,
                                    Integer minWidth, Integer minHeight, String dashboardTitle) throws JSONException {
        JSONObject json = new JSONObject();
        boolean isJson = false;
        if (title != null && title.length() > 0) {
            json.put(JsonSettings.stringKey(3), title);
            isJson = true;
        }
        if (dashboardTitle != null && dashboardTitle.length() > 0) {
            json.put(JsonSettings.stringKey(6), dashboardTitle);
            isJson = true;
        }
        if (minWidth != null) {
            json.put(JsonSettings.intKey(5), minWidth);
            isJson = true;
        }
        if (minHeight != null) {
            json.put(JsonSettings.intKey(4), minHeight);
            isJson = true;
        }
        return LengthPrefixCodec.encodeLengthPrefixed(value, customTitle, isJson? json.toString(): null);
    }

    public final String toJsonString() throws JSONException {
        // getLabel fills encodeEntry's customTitle slot and the customTitle field fills its title
        // slot, so the field is stored under JSON key 3 and comes back as customTitle. Example:
        // customTitle "Mail", widthValue 2 gives JSON keys 3 and 5.
        return encodeEntry(app.getPackageKey(), getLabel(), customTitle, widthValue, heightValue, extraText);
    }

    private final LauncherItem app;
    private String customTitle;
    private Integer widthValue;
    private Integer heightValue;
    private String extraText;

    public LauncherItem getApp() {
        return app;
    }

    @Override
    public int getId() {
        return app.getId();
    }

    /**
     * The skin color accessors use widthValue (JSON key 5) and the text color accessors use
     * heightValue (key 4).
     */
    @Override
    public Integer getSkinColor() {
        return widthValue;
    }

    @Override
    public void setSkinColor(Integer value) {
        this.widthValue = value;
    }

    @Override
    public Integer getTextColor() {
        return heightValue;
    }

    @Override
    public void setTextColor(Integer value) {
        this.heightValue = value;
    }

    @Override
    public String getText() {
        return customTitle;
    }

    @Override
    public void setText(String value) {
        this.customTitle = value;
    }

    @Override
    public String getHint() {
        return app.getLabelOrNull();
    }

    public int compareByTitle(LauncherItem2 right) {
        return getLabel().compareTo(right.getLabel());
    }

    @Override
    public String getLabel() {
        // Falls back to the app label when the custom title is null or empty; that label may
        // itself be null.
        return customTitle == null || customTitle.length() == 0 ? getHint() : customTitle;
    }

    /**
     * getSubstrate and setSubstrate use extraText; getText and setText use customTitle.
     */
    @Override
    public String getSubstrate() {
        return extraText;
    }

    @Override
    public void setSubstrate(String newName) {
        this.extraText = newName;
    }
}
