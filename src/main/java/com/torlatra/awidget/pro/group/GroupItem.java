/*
 * Holds one entry of a group widget: fixed numbers (id, kind, order), a mutable sequence, an
 * optional tag, string fields kept in a sparse array under the slot constants at the end of the
 * class, and a SkinConfig for colours and skin. An item is built either from a picked contact
 * shortcut or from one stored text line. That line may be in the legacy WidgetSpec form or in
 * JSON, and toJsonString writes the JSON form back as a single line. The accessors required by the
 * implemented interfaces forward to these fields or to the SkinConfig.
 */
package com.torlatra.awidget.pro.group;

import android.content.Context;
import android.util.SparseArray;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ItemRef;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.JsonSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupItem implements ItemRef, IconTarget, ItemStyled { 
public final int id;
public final int kind;
public final int order;
private int sequence;
/**
 * Null for legacy items and possibly null when read from JSON; toJsonString writes a null tag as
 * 0.
 */
private Integer tag;
private final SkinConfig settings;
/**
 * String slots keyed by NAME, SUBTITLE, NOTE, ICON, DISPLAY_NAME and URI; each slot number equals
 * the JsonSettings string key number used to read and write it, and string key 5 holds the
 * settings JSON instead.
 */
private final SparseArray<String> values = new SparseArray<String>();

public GroupItem(Context context, int id, int sequence, String note,
    ContactShortcut item, String uri) {
    this.id = id;
    
    this.kind = item.getType();
    this.order = item.getFlags(context);
      
    this.sequence = sequence;
    // The tag is taken from the contact's id.
    this.tag = item.getContactInfo().id;
    
    this.values.put(NAME, item.getSubtitle());
    this.values.put(SUBTITLE, item.getTitleLabel(context));
    this.values.put(NOTE, note);
    this.values.put(ICON, item.getIconsCombination(context));
    this.values.put(URI, uri);
    
    // Skin settings are derived from the same shortcut.
    this.settings = new SkinConfig(context, item);
}

/**
 * raw is one stored line and fromLegacy picks the parser; a JSONException from parsing propagates,
 * and ItemListCodec.parseItems catches it and skips that line.
 */
public GroupItem(String raw, boolean fromLegacy) throws JSONException {
    if (fromLegacy) {
    	WidgetSpec legacy = new WidgetSpec(raw);
        
        this.id = legacy.id;
        this.kind = legacy.type;
        this.order = legacy.subType;
        this.sequence = legacy.getFlags();
        // Legacy lines carry no tag, icon, display name or uri, so those stay null and the skin
        // starts from a default SkinConfig.
        this.tag = null;
        
        this.values.put(NAME, legacy.name);
        this.values.put(SUBTITLE, legacy.getPrimaryText());
        this.values.put(NOTE, legacy.getSecondaryText());
        
        this.settings = new SkinConfig();
    } else {
        // Turns the separator marker back into line breaks before parsing, undoing the escaping
        // done in toJsonString.
        JSONObject json = new JSONObject(raw.replace("$$$AWIDGET_SEPARATOR$$$", "\n"));
        
        this.id = JsonSettings.getInt(1, json);
        this.kind = JsonSettings.getInt(2, json);
        this.order = JsonSettings.getInt(3, json);
        this.sequence = JsonSettings.getInt(4, json);
        this.tag = JsonSettings.getIntOrNull(5, json);
        
        this.values.put(NAME, JsonSettings.getString(1, json));
        this.values.put(SUBTITLE, JsonSettings.getString(2, json));
        this.values.put(NOTE, JsonSettings.getString(3, json));
        this.values.put(ICON, JsonSettings.getString(4, json));
        this.values.put(DISPLAY_NAME, JsonSettings.getString(6, json));
        this.values.put(URI, JsonSettings.getString(7, json));
        
        // String key 5 holds the serialized settings; a null or empty value gives a default
        // SkinConfig.
        String extra = JsonSettings.getString(5, json);
        this.settings = (extra == null || extra.length() == 0) ?  new SkinConfig() :
        	new SkinConfig(extra);
    }
}

public final String getName() {
    return this.values.get(NAME);
}

public final String getDisplayName() {
    String res = this.values.get(DISPLAY_NAME);
    // Falls back to the subtitle when the display name is null or empty; for example DISPLAY_NAME
    // "" and SUBTITLE "Mobile" gives "Mobile".
    if (res == null || res.length() == 0) res = this.values.get(SUBTITLE);
    return res;
}

public final String getNote() {
    return this.values.get(NOTE);
}

public final void setSequence(int seq) {
    this.sequence = seq;
}

public final int getSequence() {
	return this.sequence;
}

public final void setNote(String value) {
    // Null is stored as "", so after setNote getNote, getLabel and getDescription never return
    // null.
    this.values.put(NOTE, value == null ? "" : value);
}

public final String getIconPath() {
    return this.values.get(ICON);
}

public final Integer getTag() {
    return this.tag;
}

public final String toJsonString() throws JSONException {
	JSONObject obj = new JSONObject();
	
    obj.put(JsonSettings.intKey(1), this.id);
    obj.put(JsonSettings.intKey(2), this.kind);
    obj.put(JsonSettings.intKey(3), this.order);
    obj.put(JsonSettings.intKey(4), this.sequence);
    // A null tag is written as 0.
    obj.put(JsonSettings.intKey(5), this.tag == null ? 0 : this.tag);
    
    obj.put(JsonSettings.stringKey(1), this.values.get(NAME));
    obj.put(JsonSettings.stringKey(2), this.values.get(SUBTITLE));
    obj.put(JsonSettings.stringKey(3), this.values.get(NOTE));
    obj.put(JsonSettings.stringKey(4), this.values.get(ICON));
    obj.put(JsonSettings.stringKey(6), this.values.get(DISPLAY_NAME));
    obj.put(JsonSettings.stringKey(7), this.values.get(URI));
    
    String settingsJson = this.settings.toJson();
    // The settings key is written only when toJson returns non-null; reading a missing or empty
    // value gives a default SkinConfig.
    if (settingsJson != null)
        obj.put(JsonSettings.stringKey(5), settingsJson);
    
    // one item per line, so line breaks inside the JSON are escaped
    return obj.toString().replace("\n", "$$$AWIDGET_SEPARATOR$$$");
}

/**
 * A null or empty old item gives sequence 0, note "" and a null uri. Otherwise its icon id
 * becomes the sequence, and its data (number, address or app key) the note and the uri.
 */
public static GroupItem fromWidgetItem(Context context, int id, ShortcutItem old,
    ContactShortcut from) {
    // emptyOld decides all three values together, so old is never dereferenced when it is null.
    final boolean emptyOld = (old == null || old.isEmpty());
    
    int newSeq = emptyOld ? 0 : old.getItemCount();
    String note = emptyOld ? "" : old.getName();
    String uri = emptyOld ? null : old.getName();
    
    return new GroupItem(context, id, newSeq, note, from, uri);
}

@Override
public int getId() {
    return this.id;
}

@Override
public String getLabel() {
    return this.getNote();
}

@Override
public int getItemCount() {
    // Reports the sequence number, not a count of anything stored in this item.
    return this.getSequence();
}

@Override
public int getIndex() {
    // Same value as getId.
    return this.id;
}

public String getDescription() {
    return this.getNote();
}

public SkinConfig getSettings() {
    return settings;
}

@Override
public Integer getSkinColor() {
    return settings.getSkinColor();
}

@Override
public void setSkinColor(Integer value) {
    this.settings.setSkinColor(value);
}

@Override
public Integer getTextColor() {
    return this.settings.getTextColor();
}

@Override
public void setTextColor(Integer newColor) {
    this.settings.setTextColor(newColor);
}

@Override
public String getValue() {
    return this.values.get(URI);
}

@Override
public void setText(String value) {
    this.values.put(DISPLAY_NAME, value);
}

/**
 * Unlike getDisplayName, this returns the raw DISPLAY_NAME with no subtitle fallback, as does
 * getHint.
 */
@Override
public String getText() {
    return this.values.get(DISPLAY_NAME);
}

@Override
public String getHint() {
    return this.values.get(DISPLAY_NAME);
}

@Override
public String getSubstrate() {
    return this.settings.getSkin();
}

@Override
public void setSubstrate(String value) {
    this.settings.setSkin(value);
}

@Override
public Integer getTextStyle() {
    return this.settings.getLabelTextStyle();
}

private static final int NAME = 1;
private static final int SUBTITLE = 2;
private static final int NOTE = 3;
private static final int ICON = 4;
private static final int DISPLAY_NAME = 6;
private static final int URI = 7;

}
