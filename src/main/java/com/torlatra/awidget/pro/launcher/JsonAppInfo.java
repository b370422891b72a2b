/*
 * Exposes a launcher entry's JSON settings through IconTarget as read-only values: fields are
 * parsed once in the constructor and every setter ignores its argument.
 */
package com.torlatra.awidget.pro.launcher;

import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.utils.JsonSettings;
import com.torlatra.awidget.pro.utils.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAppInfo implements IconTarget
{
	private final String title;
	private final Integer positionX;
	private final Integer positionY;
	private final String subtitle;
	private final String packageName;
	
	public JsonAppInfo(String jsonValue, String packageName) throws JSONException
	{
		// Throws JSONException when the text is not a JSON object; the numbered keys are passed to
		// JsonSettings as given.
		JSONObject o = new JSONObject(jsonValue);
		title = JsonSettings.getString(3, o);
		positionX = JsonSettings.getIntOrNull(5, o);
		positionY = JsonSettings.getIntOrNull(4, o);
		subtitle = JsonSettings.getString(6, o);
		
		this.packageName = packageName;
	}
	
	@Override
	public Integer getSkinColor() {
		// Returns the value getIntOrNull read under key 5.
		return positionX;
	}

	@Override
	public void setSkinColor(Integer value) {
	}

	@Override
	public Integer getTextColor() {
		return positionY;
	}

	@Override
	public void setTextColor(Integer value) {
	}

	@Override
	public String getText() {
		return title;
	}

	@Override
	public void setText(String value) {
	}

	@Override
	public String getHint() 
	{
		// Built from both the title and the package name by ValueUtils.resolveLabel, unlike
		// getText, which returns the title alone.
		return ValueUtils.resolveLabel(title, packageName);
	}

	@Override
	public String getSubstrate() {
		return subtitle;
	}

	@Override
	public void setSubstrate(String value) {
	}

	/**
	 * Never supplies a text style.
	 */
	@Override
	public Integer getTextStyle() {
		return null;
	}

}
