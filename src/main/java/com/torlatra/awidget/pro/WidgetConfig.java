/*
 * Abstract per-widget configuration backed by a WidgetSettings store. Its getters and setters read
 * and write named keys, and keyForFlag turns numeric flag codes into key names. saveBuildStamp
 * records the app version code and an uptime stamp; getLabelTitleFormat later uses the build to
 * choose between the stored LabelTitleFormat and a value derived from older flags. Several reads
 * catch exceptions, report them with a code and return a default, while subclasses supply the
 * shortcut items and the default value.
 */
package com.torlatra.awidget.pro;

import android.content.Context;
import android.os.SystemClock;

import com.torlatra.awidget.pro.group.XmlWidgetFile;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

public abstract class WidgetConfig {
	
	/**
	 * Key names as stored in settings; keyForFlag maps the codes below to them.
	 */
	public static final String TAP_MODE_CALL_ASSISTANT_FLAG = "SwapTapDTap";
	private final static String LABELS_SHOWN_WHEN_OPENED = "ShowShortcutsLabels";
	private final static String TITLE_SHOWN_ALWAYS = "ShowTitleBelowWidgetAlways";
	private final static String LABELS_BELOW_WHEN_IMAGE = "ShowTitleBelowShortcutWithImage"; 
	private static final String SWAP_CONTACT_NAME_PHONE_LABEL = "LabelsShowNames";
	private final static String TRANSPARENT_SHORTCUTS = "TransparentShortcuts";	
	
	/**
	 * Code 20 has no case in keyForFlag and reaches the SwapTapDTap key only through the default
	 * branch.
	 */
	public 	static final int TAP_MODE_CALL_ASSISTANT_FLAG_CODE = 20;
	private static final int LABELS_SHOWN_WHEN_OPENED_CODE = 3;
	private static final int TITLE_SHOWN_ALWAYS_CODE = 5;
	private static final int LABELS_BELOW_WHEN_IMAGE_CODE = 6;
	private static final int TRANSPARENT_SHORTCUTS_CODE = 7;
	private static final int SWAP_CONTACT_NAME_PHONE_LABEL_CODE = 21;
	
	private final WidgetSettings  settings;
	private final int widgetType;

	/**
	 * TouchHandler passes this to WidgetBitmapHolder.isShowable and scheduleUpdate.
	 */
	public final int variant;
	
	public WidgetConfig(Context context, WidgetSettings settings, int widgetType, int variant) {
		this.settings = settings;
		this.widgetType = widgetType;
		this.variant = variant;
	}

	public String getTitle(Context context) {
		return "";
	}

	public final int getType() {
		return widgetType;
	}
	
	public final WidgetSettings getSettings() {
		return settings;
	}

	public String getSubtitle() {
		return null;
	}

	/**
	 * hasFlag and setFlag call this overridable method rather than the static keyForFlag, so a
	 * subclass can remap flag keys.
	 */
	public String getKeyForFlag(int flagId) {
		return keyForFlag(flagId);
	}

	/**
	 * Any unmatched id, such as 2 or 20, yields SwapTapDTap, so different unknown codes share one
	 * key.
	 */
	public static String keyForFlag(int flagId) {
		String key;
		switch(flagId) {
			case LABELS_SHOWN_WHEN_OPENED_CODE : key = LABELS_SHOWN_WHEN_OPENED; break;
			case TITLE_SHOWN_ALWAYS_CODE : key = TITLE_SHOWN_ALWAYS; break;
			case LABELS_BELOW_WHEN_IMAGE_CODE : key = LABELS_BELOW_WHEN_IMAGE; break;
			case TRANSPARENT_SHORTCUTS_CODE: key = TRANSPARENT_SHORTCUTS; break;
			case SWAP_CONTACT_NAME_PHONE_LABEL_CODE: key = SWAP_CONTACT_NAME_PHONE_LABEL; break;
			default : key = TAP_MODE_CALL_ASSISTANT_FLAG;
		}
		return key;
	}

	/**
	 * Build is read as a string and parsed. A missing value gives 0, and a read or parse failure
	 * is reported under code 19 and also gives 0.
	 */
	public final int getBuild(Context context) {
		int build = 0;
		
		try {
			String value = this.settings.getString(context, "Build");
			if(value != null)
				build = Integer.parseInt(value);
		} 
		catch (Exception ex)
		{Kernel.reportExceptionWithCode(ex, 19);}
		
		return build;
	}

	/**
	 * On a read failure this returns the current uptime instead of 0, after reporting under code
	 * 20.
	 */
	public final long getTimeStamp(Context context) {
		long result = 0;
		try {
			result = settings.getLong(context, "TimeStamp");
		} catch (Exception ex)
		{Kernel.reportExceptionWithCode(ex, 20);result = SystemClock.uptimeMillis();}
		return result;
	}
	

	public final void saveBuildStamp(Context context) {
		// The version code comes from ValueUtils; the stamp is uptime since boot, so it restarts
		// after a reboot.
		int build = ValueUtils.getVersionCode(context);
		this.settings.putInt(context, "Build", build);
		this.settings.putLong(context, "TimeStamp", SystemClock.uptimeMillis());
	}
	

	/**
	 * Any nonzero stored value counts as set; setFlag writes only 1 or 0.
	 */
	public final boolean hasFlag(Context context, int flagId) {
		return ((this.settings.getInt(context, getKeyForFlag(flagId))) != 0);
	}

	public final void setFlag(Context context, int flagId, boolean value) {
		this.settings.putInt(context, getKeyForFlag(flagId), value ? 1 : 0);
	}

	public static int loadWidgetType(Kernel context, int widgetId) {
		// Reads the type for a widget id without building a config; WidgetTypes parses the stored
		// code.
		WidgetSettings settings = new WidgetSettings(context, widgetId);
		String type = settings.getString(context, "WidgetType");
		return WidgetTypes.parseTypeCode(type);
	}
	
	public final void saveWidgetType(Context context, int typeId) {
		this.settings.putString(context, "WidgetType", WidgetTypes.toTypeCode(typeId));
	}

	public final String getSubstratesSkinName(Context context) {
		return this.getSettings().getString(context, "SubstratesSkinName");
	}

	public final String getIconssetSkinName(Context context) {
		return this.getSettings().getString(context, "IconssetSkinName");
	}

	public final String getSetting(Context context, String key) {
		return this.getSettings().getString(context, key);
	}

	public final void setSetting(Context context, String key, String value) {
		this.getSettings().putString(context, key, value);
	}

	public final String getContactName(Context context) {
		return getSetting(context, "ContactName");
	}

	public final void setContactName(Context context, String value) {
		// A null or empty value removes the key rather than storing an empty name.
		if(value == null || value.length() == 0)
			this.getSettings().remove(context, "ContactName");
		else
			setSetting(context, "ContactName", value);
	}

	private Integer readIntSetting(Context context, String key) {
		Integer settingValue = this.getSettings().getInteger(context, key);
		
		return settingValue;
	}

	public final Integer getLocalAnimationKind(Context context) {
		return readIntSetting(context, "LocalAnimationKind");
	}

	public String getIconsCombination(Context context) {
		return this.getSetting(context, "IconsCombination");
	}

	public void setIconsCombination(Context context, String value) {
		this.setSetting(context, "IconsCombination", value);
	}

	public final void setGroup(Context context, String value) {
		// Hands the value and this widget's id to XmlWidgetFile.restoreWidget.
		XmlWidgetFile.restoreWidget(context, this.settings.getWidgetId(), value);
	}

	/**
	 * Subclasses build the widget's shortcut items and apply a value and its default.
	 */
	public abstract ShortcutItem createItem(Context context, int id);

	public abstract void applyItem(Context context, Integer value);

	public abstract ArrayList<ShortcutItem> createItems(Context context);

	public abstract Integer getDefaultValue(Context context);

	public final Integer getIntSetting(Context context, String key) {
		return this.getSettings().getInteger(context, key);
	}

	public final Boolean getBooleanSetting(Context context, String key) {
		return this.getSettings().getBoolean(context, key);
	}

	public final String getStringSetting(Context context, String key) {
		return this.getSettings().getString(context, key);
	}

	public String getTitleLabel(Context context) {
		return resolveTitle(context, getContactName(context));
	}
	

	public String resolveTitle(Context context, String ownerName) {
		// A missing or empty owner name falls back to the title resource that WidgetFactory picks
		// for this config.
		return ownerName == null || ownerName.length() == 0 ? 
				context.getString(WidgetFactory.getTitleResId(context, this)) :
				ownerName;
	}

	/**
	 * Null here; WidgetConfigBase overrides it.
	 */
	public String getDefaultSkin() {
		return null;
	}

	// widgets saved by builds before 133 derive the format from the old label flags
	public int getLabelTitleFormat(Context context) {
		int lastBuild = this.getBuild(context);
		int result = 0;
		// Build 0 means no stamp was saved, so the stored format applies. Older builds derive the
		// format instead: a build-120 group widget with the swap flag gives 2; without that flag,
		// labels not shown when opened gives 1, else 0.
		if(lastBuild == 0 || lastBuild >= 133) {
			Integer value = getIntSetting(context, "LabelTitleFormat");
			if (value != null)
				result = value;
		} else {
			boolean aSwapContactLabel = hasFlag(context, WidgetConfig.SWAP_CONTACT_NAME_PHONE_LABEL_CODE);
			boolean labelsShownWhenOpened = hasFlag(context, WidgetConfig.LABELS_SHOWN_WHEN_OPENED_CODE);
			
			if (aSwapContactLabel && getType() == WidgetTypes.WIDGET_TYPE_GROUP)
				result = 2;
			else if (!labelsShownWhenOpened)
				result = 1;
		}
		
		return result;
	}
	
	public final int getSurrogateMode(Context context) {
		int res;
		try {
			Integer fromStorage = settings.getInteger(context, "CurrentSurrogateMode");
			// With no stored mode, 1 is used.
			res = fromStorage != null ? fromStorage : 1;
		} catch (Exception ex) 
		{ Kernel.reportExceptionWithCode(ex, 19); res = Kernel.fromContext(context).getLanguageLoader().getLaunchCount(); }
		return res;
	}
	
	public final void setSurrogateMode(Context context, int mode) {
		settings.putInt(context, "CurrentSurrogateMode", mode);
	}
	
	public final String getOverlaySkinName(Kernel context) {
		return this.getSettings().getString(context, "OverlaySkinName");
	}

	public final String getOverlayIconsset(Kernel context) {
		return this.getSettings().getString(context, "OverlayIconsset");
	}

}
