/*
 * Reads and writes a group item's look as a JSON object keyed through JsonSettings: int slots 1 to
 * 3 and string slot 1. toJson writes only the set fields, under the same keys the JSON constructor
 * reads. The third constructor copies a sub-widget's current values instead.
 */
package com.torlatra.awidget.pro.group;

import android.content.Context;

import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.JsonSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group item's own look: skin colour, text colour, substrate skin and label text style. Null
 * means unset, and the group's setting is used instead.
 */
public class SkinConfig {
	private Integer skinColor;
	private Integer textColor;
	private String skin;
	private Integer labelTextStyle;

	public SkinConfig() {
	}

	public SkinConfig(String json) throws JSONException {
		// Malformed text throws JSONException from the JSONObject constructor.
		JSONObject o = new JSONObject(json);
		skinColor = JsonSettings.getIntOrNull(1, o);
		textColor = JsonSettings.getIntOrNull(2, o);
		labelTextStyle = JsonSettings.getIntOrNull(3, o);
		// The skin falls back to null when the string key is absent.
		skin = JsonSettings.getStringOrDefault(1, o, null);
	}

	/**
	 * Takes the sub-widget's own values.
	 */
	public SkinConfig(Context context, ContactShortcut item) {
		skinColor = item.getIntSetting(context, "SkinColor");
		textColor = item.getIntSetting(context, "TextColor");
		labelTextStyle = item.getIntSetting(context, "LabelTextStyle");
		skin = item.getSubstratesSkinName(context);
	}

	public Integer getSkinColor() {
		return skinColor;
	}

	public void setSkinColor(Integer skinColor) {
		this.skinColor = skinColor;
	}

	public Integer getTextColor() {
		return textColor;
	}

	public void setTextColor(Integer textColor) {
		this.textColor = textColor;
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public Integer getLabelTextStyle() {
		return labelTextStyle;
	}

	/**
	 * Null when nothing is set.
	 */
	public String toJson() throws JSONException {
		// A config with all four fields unset yields null rather than an empty object.
		if (skinColor == null && textColor == null && labelTextStyle == null && skin == null)
			return null;
		JSONObject o = new JSONObject();
		// Each field is written only when set, so a parse of the result finds no key for the unset
		// ones.
		if (skinColor != null) o.put(JsonSettings.intKey(1), skinColor);
		if (textColor != null) o.put(JsonSettings.intKey(2), textColor);
		if (labelTextStyle != null) o.put(JsonSettings.intKey(3), labelTextStyle);
		if (skin != null) o.put(JsonSettings.stringKey(1), skin);
		return o.toString();
	}
}
