package com.torlatra.awidget.pro.specs;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.actions.ActionHelper;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ItemRef;
import com.torlatra.awidget.pro.contracts.ItemStyled;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.utils.JsonSettings;
import com.torlatra.awidget.pro.utils.StringUtils2;
import com.torlatra.awidget.pro.utils.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action data bind to contact
 */
public class ShortcutItem implements ItemRef, IconTarget, ItemStyled {

	/** Id for identification in settings list */
	public final int id = com.torlatra.awidget.pro.ShortcutItem.nextId();

	/** Action type */
	public final ActionType action;

	/** Identifier of value:<br>
	 * looked up from {@link #data} when {@link #action} is ACTION_APPLICATION<br>
	 * it is {@link ActionTarget#id} otherwise
	 */
	public final int actionId;

	/** {@link ActionTarget#name}; for {@link ActionType#ACTION_APPLICATION} it holds encoded launcher data
	 */
	public final String data;

	/** Type of {@link ActionTarget}
	 * Please see {@link ActionTarget#type}
	 */
	public final int type;

	/** Bit flags, see {@link #isEnabled()}
	 */
	public int flags;

	/** Optional application the action is started with
	 */
	private final String extra;

	/** Position in list */
	private int position;

	/** Custom title */
	private String customTitle;

	/** Secondary count */
	private Integer secondaryCount;

	/** Count */
	private Integer count;

	/** Custom note */
	private String customNote;

	/** stores cached label */
	private transient final String label;

	/** Creates a new item
	 * @param context
	 * @param action The action
	 * @param actionId action's target id
	 * @param data data value
	 * @param type type value from {@link ActionTarget}
	 * @param flags bit flags
	 * @param position
	 * @param extra optional application, empty is stored as null
	 */
	public ShortcutItem(Context context, ActionType action, int actionId, String data, int type, int flags, int position, String extra) {
		// For ACTION_APPLICATION the passed actionId is ignored. The id is looked up in the app
		// registry from the value part of the encoded data, so it follows the registry and not the
		// caller's number.
		this.actionId = action == ActionType.ACTION_APPLICATION ? Kernel.fromContext(context).getValueStore().getIdFor(LengthPrefixCodec.getValue(data)) : actionId;
		this.action = action;
		this.flags = flags;
		this.data = data;
		this.type = type;
		this.position = position;
		// Null and empty both become null, so getLabel callers and the null check in toJsonString
		// only need to test for null.
		this.extra = extra == null || extra.length() == 0 ? null : extra;
		label = buildLabel(context);
	}

	/**
	 * Reads item from json string
	 * @throws JSONException
	 */
	public ShortcutItem(Context context, String json) throws JSONException {
		// newlines are stored as a separator token
		json = json.replace("$$$AWIDGET_SEPARATOR$$$", "\n");
		// Int and string keys are numbered separately. Int key 2 is type while string key 2 is
		// data, and int key 1 is actionId while string key 1 is the action name.
		final JSONObject item = new JSONObject(json);
		flags = JsonSettings.getInt(3, item);
		type = JsonSettings.getInt(2, item);
		position = JsonSettings.getInt(4, item);
		// The action must be parsed before actionId, because actionId branches on it.
		action = ActionUtils.parse(JsonSettings.getString(1, item));
		data = JsonSettings.getString(2, item);
		String extra = JsonSettings.getStringOrDefault(9, item, null);
		this.extra = extra == null || extra.length() == 0 ? null : extra;
		// For ACTION_APPLICATION the stored int key 1 is not read. The id is recomputed from the
		// registry on every load.
		actionId = action == ActionType.ACTION_APPLICATION ? Kernel.fromContext(context).getValueStore().getIdFor(LengthPrefixCodec.getValue(data)) : JsonSettings.getInt(1, item);
		customTitle = JsonSettings.getString(5, item);
		secondaryCount = JsonSettings.getIntOrNull(6, item);
		count = JsonSettings.getIntOrNull(7, item);
		customNote = JsonSettings.getString(8, item);
		// This stays last because buildLabel reads action, type and extra, which must already be
		// set.
		label = buildLabel(context);
	}

	/**
	 * Converts button to JSON-format string
	 */
	public final String toJsonString() throws JSONException {
		final JSONObject item = new JSONObject();
		// Key numbers here must match the ones the JSON constructor reads. Empty titles and notes,
		// null counts and a null extra are left out of the output.
		item.put(JsonSettings.intKey(1), actionId);
		item.put(JsonSettings.intKey(3), flags);
		item.put(JsonSettings.intKey(4), position);
		item.put(JsonSettings.intKey(2), type);
		item.put(JsonSettings.stringKey(1), ActionUtils.getName(action));
		item.put(JsonSettings.stringKey(2), data);
		if (customTitle != null && customTitle.length() > 0) {
			item.put(JsonSettings.stringKey(5), customTitle);
		}
		if (customNote != null && customNote.length() > 0) {
			item.put(JsonSettings.stringKey(8), customNote);
		}
		if (count != null) {
			item.put(JsonSettings.intKey(7), count);
		}
		if (secondaryCount != null) {
			item.put(JsonSettings.intKey(6), secondaryCount);
		}
		if (extra != null) {
			item.put(JsonSettings.stringKey(9), extra);
		}
		String json = item.toString();
		// Newlines are swapped for the separator token, so each item serializes to a single line.
		// The JSON constructor swaps them back before parsing.
		return json.replace("\n", "$$$AWIDGET_SEPARATOR$$$");
	}

	/**
	 * The label depends only on action, type and extra, which are all final. The cached value
	 * therefore never needs rebuilding after construction.
	 */
	private String buildLabel(Context context) {
		Kernel kernel = Kernel.fromContext(context);
		return ActionHelper.getActionLabel(kernel, action, ActionHelper.getActionTitle(kernel, action, type), extra);
	}
	
	/** [OVERRIDE]
	 * Returns extra parameter, the optional application the action is started with
	 */
	@Override
	public String getLabel() {
		return extra;
	}

	/**
	 * Sets position in list
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns value which represents boolean representations
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * Returns true when button was enabled
	 */
	public boolean isEnabled() {
		// Enabled is bit 1 of flags. setEnabled changes only that bit, and the other bits pass
		// through unchanged.
		return ValueUtils.isBitSet(1, flags);
	}

	/**
	 * Enables or disables button
	 */
	public void setEnabled(boolean enabled) {
		flags = ValueUtils.setBit(1, flags, enabled);
	}

	/** [IMP]
	 * Returns either custom title (when it is non empty) or default title
	 * {@link #getHint()}
	 */
	@Override
	public String getValue() {
		String customTitle = this.customTitle ;
		// An empty custom title counts as unset, the same as null.
		return customTitle == null || customTitle.length() == 0 ? getHint() : customTitle;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getIndex() {
		return actionId;
	}

	@Override
	public String getName() {
		return data;
	}

	@Override
	public int getItemCount() {
		return position;
	}

	@Override
	public Integer getSkinColor() {
		return count;
	}

	@Override
	public void setSkinColor(Integer count) {
		this.count = count;
	}

	@Override
	public Integer getTextStyle() {
		return null;
	}

	@Override
	public Integer getTextColor() {
		return secondaryCount;
	}

	@Override
	public void setTextColor(Integer secondaryCount) {
		this.secondaryCount = secondaryCount;
	}

	@Override
	public String getText() {
		return customTitle;
	}

	@Override
	public void setText(String customTitle) {
		this.customTitle = customTitle;
	}

	/** [OVERRIDE]
	 * Returns title for outer user, for {@link ActionType#ACTION_APPLICATION} it is an application name
	 */
	@Override
	public String getHint() {
		final String title;
		switch (action) {
			case ACTION_FACEBOOK_IM:
			case ACTION_SOCIAL_NETWORK:
				// For these actions data holds a prefix before ':', and the title is the text
				// after it.
				title = StringUtils2.substringAfter(data, ':');
				break;
			case ACTION_APPLICATION:
				// For applications the title is the key part of the encoded data, while actionId
				// comes from the value part.
				title = LengthPrefixCodec.getKey(data);
				break;
			default:
				title = data;
				break;
		}
		return title;
	}

	/**
	 * Returns custom note
	 */
	 @Override
	public String getSubstrate() {
		return customNote;
	}

	 /**
	  * Sets custom note
	  */
	 @Override
	public void setSubstrate(String customNote) {
		this.customNote = customNote;
	}

	/**
	 * Returns the cached display label
	 */
	public String getCachedLabel() {
		return label;
	}
}
