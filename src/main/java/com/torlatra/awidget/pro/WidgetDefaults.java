/*
 * Three parallel arrays indexed by setting number hold the global preference key, an optional
 * per-widget key that overrides it, and the default value. All three have 27 entries and must stay
 * in the same order, because one index addresses each of them. The int and boolean lookups try the
 * widget's local key first and fall back to the language loader's global value for the same index.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.cache.CacheManager;

public class WidgetDefaults {
	public static final String[] keys = {
		"FadeOutColor",
		"FadeOutTransparency",
		"VibratorDuration",
		"AnimationSpeedLevel",
		"DoubleTapInterval",
		"AnimationKindGroup",
		"AnimationKindLauncher",
		"AnimationKindSingleContact",
		"ShortcutsScale",
		"SurrogateLocation",
		"EnableOverlaysInGroup",
		"GSenserEnabled",
		"VEMovingShortcuts",
		"bVibratorOn",
		"AppearenceSubstratesSkinName",
		"AppearenceIconssetSkinName",
		"FolderBackup",
		"LabelsHaveBackgrounds",
		"ShowMoreButtonAlways",
		"CorrectionWidgetPositionByY",
		"ChooseApplicationToOpenContact",
		"GlobalTextStyle",
		"ShortcutTypeToColor",
		"ListCustomColors",
		"UseAutoColorsByDefault",
		"OverlappingStatusBar",
		"AnimationType",
	};

	// per-widget keys that override the global setting at the same index
	private static final String[] localKeys = {
			null,
			null,
			null,
			"LocalAnimationSpeed",
			null,
			"LocalAnimationKind",
			"LocalAnimationKind",
			"LocalAnimationKind",
			"LocalShortcutsScale",
			null,
			null,
			null,
			null,
			null,
			"SubstratesSkinName",
			"IconssetSkinName",
			null,
			null,
			null,
			null,
			null,
			"LabelTextStyle",
			null,
			null,
			"ShortcutsSkinColor",
			null,
			"LocalAnimationType",
	};

	/**
	 * Example: index 4, "DoubleTapInterval", has no local key and defaults to 400; index 8,
	 * "ShortcutsScale", is overridden by "LocalShortcutsScale" and defaults to 100.
	 */
	private static final Object[] defaults = {
		ColorConstants.TRANSPARENT,
		70,
		50,
		1,
		400,
		1,
		1,
		0,
		100,
		CacheManager.storageMode(),
		true,
		true,
		false,
		true,
		"",
		"?AUTO",
		ColorConstants.NULL_TEXT,
		true,
		false,
		0,
		false,
		1,
		"11:-1247744\n" +
		"12:-16717313\n" +
		"13:-10503630\n" +
		"200:-6106880\n" +
		"700:-16743425\n" +
		"900:-16716033\n" +
		"1000:-327425\n" +
		"1200:-65494",
		"",
		0,
		true,
		1,
	};

	/**
	 * Indexes outside 0 to 26 throw ArrayIndexOutOfBoundsException here and in the two getters
	 * below.
	 */
	public static String getKey(int index) {
		return keys[index];
	}

	public static String getLocalKey(int index) {
		return localKeys[index];
	}

	public static Object getDefault(int index) {
		return defaults[index];
	}

	/**
	 * Example: index 3 with a config that stores "LocalAnimationSpeed" returns that stored number.
	 * With no stored value, a null config, or index 4 (whose local key is null), it returns the
	 * language loader's global int for the index.
	 */
	public static int getIntSetting(Kernel kernel, WidgetConfig conf, int prefValue) {
		String key = getLocalKey(prefValue);
		int returnValue = 0;

		if (conf != null && key != null) {
			Integer value = conf.getIntSetting(kernel, key);
			returnValue = (value == null) ? kernel.getLanguageLoader().getInt(prefValue) : value.intValue();
		} else {
			returnValue = kernel.getLanguageLoader().getInt(prefValue);
		}

		return returnValue;
	}

	/**
	 * Same lookup order as getIntSetting, applied to boolean settings.
	 */
	public static boolean getBooleanSetting(Kernel kernel, WidgetConfig conf, int prefValue) {
		String key = getLocalKey(prefValue);
		if (conf != null && key != null) {
			Boolean value = conf.getBooleanSetting(kernel, key);
			return value == null ? kernel.getLanguageLoader().getBoolean(prefValue) : value.booleanValue();
		} else {
			return kernel.getLanguageLoader().getBoolean(prefValue);
		}
	}
}
