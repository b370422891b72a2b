/*
 * Binds the settings pages to stored values in both directions. populateSettings walks one of two
 * descriptor tables: the local one, stored in the WidgetConfig under prefKeys, or the global one,
 * stored as ints and strings in the kernel's language loader under numeric ids. For each row it
 * builds the SettingsItem list, selects the stored entry or sets the color view. saveSettings
 * walks the same table and writes each selection back, reporting every write to Analytics. Check
 * boxes and the image-button color map are loaded and saved by separate helpers.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.SkinOption;
import com.torlatra.awidget.pro.SkinType;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.parts.PreferenceOptions;

import java.util.ArrayList;

public class SettingsBinder {
    // Rows are {kind, viewId[, setting id]}; kind 0/77/78 is a numeric spinner, 1 a skin spinner, 99 a color view.
    private static final int[][] pageLayout = {{0, R.id.hs_sp_animation_type}, {0, R.id.hs_sp_animation_speed}, {77, R.id.hs_sp_animation_kind}, {0, R.id.hs_sp_shortcuts_scale}, {1, R.id.hs_sp_substrates_skin}, {1, R.id.hs_sp_iconsset_skin}, {78, R.id.hs_sp_shortcuts_labels}, {1, R.id.hs_sp_overlay_substrates_skin}, {1, R.id.hs_sp_overlay_iconsset_skin}, {0, R.id.hs_sp_overlay_position}, {0, R.id.hs_sp_text_style}, {99, R.id.ccv_skin}, {99, R.id.ccv_shortcuts_skin}, {99, R.id.ccv_text}};

    /**
     * Entry i is the WidgetConfig key for pageLayout row i, so both arrays must keep the same
     * length and order.
     */
    private static final String[] prefKeys = {"LocalAnimationType", "LocalAnimationSpeed", "LocalAnimationKind", "LocalShortcutsScale", "SubstratesSkinName", "IconssetSkinName", "LabelTitleFormat", "OverlaySkinName", "OverlayIconsset", "OverlayPosition", "LabelTextStyle", "SkinColor", "ShortcutsSkinColor", "TextColor"};

    /**
     * The third column is the language-loader id read and written for the row. Kind 77 rows
     * resolve their id by widget type in resolveType instead.
     */
    private static final int[][] alternateLayout = {{0, R.id.hs_sp_fadeout_transparency, 1}, {0, R.id.hs_sp_animation_speed, 3}, {0, R.id.hs_sp_animation_type, 26}, {77, R.id.hs_sp_animation_kind, 7}, {1, R.id.hs_sp_substrates_skin, 14}, {1, R.id.hs_sp_iconsset_skin, 15}, {0, R.id.hs_sp_shortcuts_scale, 8}, {0, R.id.hs_sp_text_style, 21}, {99, R.id.ccv_fadeout, 0}, {99, R.id.ccv_global_shortcuts_skin_color, 24}};

    /**
     * Most spinners pair a numeric value array with labels looked up for those values, and the
     * four skin spinners list the kernel's skins. Any other id returns null, so every spinner id
     * in both layout tables needs a case here.
     */
    private static ArrayList<SettingsItem> buildItems(Kernel from, WidgetConfig base, int spinnerResId) {
        switch (spinnerResId) {

            case R.id.hs_sp_shortcuts_scale:
                return buildItemsFromArrays(from.getResources().getStringArray(R.array.shortcutsScaleValues), PreferenceOptions.getLabelsByArrayId(from, R.array.shortcutsScaleValues));
            case R.id.hs_sp_animation_speed:
                return buildItemsFromArrays(from.getResources().getStringArray(R.array.animationSpeedLevelValues), PreferenceOptions.getLabelsByArrayId(from, R.array.animationSpeedLevelValues));
            case R.id.hs_sp_animation_type:
                return buildItemsFromArrays(from.getResources().getStringArray(R.array.animationTypeValues), PreferenceOptions.getLabelsByArrayId(from, R.array.animationTypeValues));
            case R.id.hs_sp_animation_kind:
                return buildItemsFromArrays(from.getResources().getStringArray(R.array.animationKindsValues), PreferenceOptions.getLabelsByArrayId(from, R.array.animationKindsValues));
            case R.id.hs_sp_fadeout_transparency:
                // Fadeout transparency takes its labels from a parallel titles array, which must
                // have at least as many entries as the values array.
                return buildItemsFromArrays(from.getResources().getStringArray(R.array.listFadeoutTransparencyValues), from.getResources().getStringArray(R.array.listFadeoutTransparencyTitles));

            case R.id.hs_sp_text_style:
                return buildItemsFromArrays(TextStyles.getStyleTitles(from, base), PreferenceOptions.mapStrings(from, TextStyles.getStyleIds(from, base), TextStyles.styleIds, TextStyles.styleTitleIds));

            case R.id.hs_sp_overlay_position:
                return buildItemsFromArrays(from.getResources().getStringArray(R.array.overlaysPositionsValues), PreferenceOptions.getLabelsByArrayId(from, R.array.overlaysPositionsValues));

            case R.id.hs_sp_shortcuts_labels:
                return buildItemsFromArrays(ShortcutLabels.getOrderLabels(from, base), PreferenceOptions.mapStrings(from, ShortcutLabels.getOrderForType(from, base), ShortcutLabels.defaultOrder, ShortcutLabels.labelResIds));

            case R.id.hs_sp_overlay_iconsset_skin:
            case R.id.hs_sp_iconsset_skin:
            case R.id.hs_sp_overlay_substrates_skin:
            case R.id.hs_sp_substrates_skin:
                return buildSubstrateItems(from, spinnerResId);
        }
        return null;
    }

    /**
     * Both substrate spinners list SUBSTRATES and every other id lists ICONSSET. Every item has
     * value 0, so these lists are matched by key, the skin name, never by value.
     */
    public static ArrayList<SettingsItem> buildSubstrateItems(Kernel from, int spinnerResId) {
        SkinType skinType = (spinnerResId == R.id.hs_sp_substrates_skin || spinnerResId == R.id.hs_sp_overlay_substrates_skin) ? SkinType.SUBSTRATES : SkinType.ICONSSET;
        ArrayList<SettingsItem> result = new ArrayList<SettingsItem>();
        for (SkinOption opt : from.getComponents().getSkinList(skinType)) {
            result.add(new SettingsItem(0, opt.label, opt.name));
        }
        return result;
    }

    /**
     * Adds sentinel rows at the front of the list. Substrate spinners get NONE (value -2), iconset
     * spinners get AUTO (value -3), and on the local page all spinners except label order and
     * overlay position then get Default (value -1) ahead of those. For example, a local substrate
     * spinner becomes [Default, None, skins...].
     */
    public static ArrayList<SettingsItem> buildItemsWithDefaults(Kernel from, WidgetConfig base, int spinnerResId, boolean local) {
        ArrayList<SettingsItem> result = buildItems(from, base, spinnerResId);
        if (spinnerResId == R.id.hs_sp_overlay_substrates_skin || spinnerResId == R.id.hs_sp_substrates_skin) {
            result.add(0, new SettingsItem(-2, from.getString(R.string.label_none_value), "?NONE"));
        } else if (spinnerResId == R.id.hs_sp_overlay_iconsset_skin || spinnerResId == R.id.hs_sp_iconsset_skin) {
            result.add(0, new SettingsItem(-3, from.getString(R.string.label_auto_value), "?AUTO"));
        }
        if (local && spinnerResId != R.id.hs_sp_shortcuts_labels && spinnerResId != R.id.hs_sp_overlay_position)
            result.add(0, new SettingsItem(-1, from.getString(R.string.label_default_value), (spinnerResId == R.id.hs_sp_substrates_skin || spinnerResId == R.id.hs_sp_iconsset_skin || spinnerResId == R.id.hs_sp_overlay_substrates_skin || spinnerResId == R.id.hs_sp_overlay_iconsset_skin) ? "" : null));
        return result;
    }

    /**
     * Each value string must parse as an int, or parseInt throws NumberFormatException, and titles
     * must be at least as long as strValues. Keys stay null, so these lists are searched with
     * indexOfValue.
     */
    public static ArrayList<SettingsItem> buildItemsFromArrays(String[] strValues, String[] titles) {
        ArrayList<SettingsItem> result = new ArrayList<SettingsItem>();
        for (int i = 0; i < strValues.length; i++) {
            int value = Integer.parseInt(strValues[i]);
            String title = titles[i];
            result.add(new SettingsItem(value, title, null));
        }
        return result;
    }

    /**
     * The first matching row wins. A null or unmatched value gives -1, which setupSpinner turns
     * into row 0.
     */
    public static int indexOfValue(ArrayList<SettingsItem> items, Integer val) {
        if (val == null) return -1;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).value == val) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null key searches only the fallback, and a key that is set but not found tries the
     * fallback next. For example, if a stored global skin is missing, the default skin's row is
     * chosen, and if that is missing too, -1 leads to row 0. On the local page the fallback is
     * null, so a missing key simply gives -1.
     */
    public static int indexOfKey(ArrayList<SettingsItem> items, String key, String fallback) {
        String oKey = key;
        if (oKey == null) oKey = fallback;
        int current = indexOfString(items, oKey);
        if (current == -1 && key != null) return indexOfString(items, fallback);
        else return current;
    }

    private static int indexOfString(ArrayList<SettingsItem> items, String key) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // equals is called on each item's key, so every item in a list searched here needs a
            // non-null key.
            if (items.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Negative indexes are clamped to 0, so an unmatched value shows the first row, which is the
     * Default row on most local spinners.
     */
    public static void setupSpinner(View parent, ArrayAdapter<SettingsItem> adapter, int spinnerId, int index) {
        int correctIndex = index < 0 ? 0 : index;
        Spinner spinner = (Spinner) parent.findViewById(spinnerId);
        spinner.setAdapter(adapter);
        selectSpinnerItem(correctIndex, spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public static void selectSpinnerItem(int index, Spinner spinner) {
        spinner.setSelection(index);
        spinner.setTag(index);
    }

    /**
     * Returns null both when nothing is selected and when the Default row is selected, so saving a
     * Default choice writes null and clears the setting.
     */
    public static SettingsItem getSelectedItem2(View parent, int id) {
        Spinner spinner = (Spinner) parent.findViewById(id);
        SettingsItem i = (SettingsItem) spinner.getSelectedItem();
        if (i == null || i.value == -1) return null;
        return i;
    }

    public static void populateSettings(WidgetConfig config, boolean local, SettingsPage activity) {
        activity.kernel.getComponents().reloadSkins();
        int[][] descriptors = local ? pageLayout : alternateLayout;
        View parent = local ? activity.localPage : activity.globalPage;
        for (int i = 0; i < descriptors.length; i++) {
            switch (descriptors[i][0]) {
                case 0:
                case 77:
                case 78: {
                    ArrayList<SettingsItem> items = buildItemsWithDefaults(activity.kernel, config, descriptors[i][1], local);
                    // Local label rows (kind 78) read getLabelTitleFormat instead of their preference
                    // key. Other local rows read prefKeys[i]. Global rows read the int stored
                    // under resolveType.
                    setupSpinner(parent, new ArrayAdapter<SettingsItem>(activity.getActivity(), android.R.layout.simple_spinner_item, items), descriptors[i][1], indexOfValue(items, local ? (descriptors[i][0] == 78 ? Integer.valueOf(config.getLabelTitleFormat(activity.kernel)) : config.getIntSetting(activity.kernel, prefKeys[i])) : Integer.valueOf(activity.kernel.getLanguageLoader().getInt(resolveType(descriptors, config, i)))));
                }
                break;
                case 99:
                    ((ColorCompositeView) parent.findViewById(descriptors[i][1])).setColor(local ? config.getIntSetting(activity.kernel, prefKeys[i]) : Integer.valueOf(activity.kernel.getLanguageLoader().getInt(descriptors[i][2])));
                    break;
                case 1: {
                    ArrayList<SettingsItem> items = buildItemsWithDefaults(activity.kernel, config, descriptors[i][1], local);
                    // Skin rows are matched by key, using the stored skin name. On the global page
                    // the fallback is the default substrate skin for hs_sp_substrates_skin and the
                    // default iconset for the other skin row.
                    setupSpinner(parent, new ArrayAdapter<SettingsItem>(activity.getActivity(), android.R.layout.simple_spinner_item, items), descriptors[i][1], indexOfKey(items, local ? config.getSetting(activity.kernel, prefKeys[i]) : activity.kernel.getLanguageLoader().getString(descriptors[i][2]), local ? null : (descriptors[i][1] == R.id.hs_sp_substrates_skin ? SkinBitmapCache.defaultSkin : SkinBitmapCache.defaultIconset)));
                }
                break;
            }
        }
    }

    /**
     * Kind 0 rows use their own third column. Any other kind gets 7, 5 or 6 for contact, group or
     * other widgets, so the kind 77 row on a group widget resolves to 5. It is called only for the
     * global table, whose rows have a third column.
     */
    private static int resolveType(int[][] descriptors, WidgetConfig config, int i) {
        return (descriptors[i][0] == 0 ? descriptors[i][2] : config.getType() == WidgetTypes.WIDGET_TYPE_CONTACT ? 7 : config.getType() == WidgetTypes.WIDGET_TYPE_GROUP ? 5 : 6);
    }

    /**
     * Mirrors populateSettings row by row. Local values are all written as strings, with numbers
     * passed through String.valueOf. Global values go to the language loader as ints, except skin
     * rows, which are written as strings.
     */
    public static void saveSettings(WidgetConfig config, boolean local, SettingsPage activity) {
        int[][] descriptors = local ? pageLayout : alternateLayout;
        View parent = local ? activity.localPage : activity.globalPage;
        for (int i = 0; i < descriptors.length; i++) {
            switch (descriptors[i][0]) {
                case 1: {
                    SettingsItem item = getSelectedItem2(parent, descriptors[i][1]);
                    if (local)
                        storeStringPref(config, activity.kernel, prefKeys[i], item == null ? null : (item.key));
                    else {
                        storeStringValue(activity, descriptors[i][2], item == null ? null : item.key);
                    }
                    break;
                }
                case 0:
                case 77:
                case 78: {
                    SettingsItem item = getSelectedItem2(parent, descriptors[i][1]);
                    if (local)
                        storeStringPref(config, activity.kernel, prefKeys[i], item == null ? null : String.valueOf(item.value));
                    else {
                        storeIntPref(activity, resolveType(descriptors, config, i), item == null ? null : item.value);
                    }
                    break;
                }
                case 99: {
                    // A null color is passed on, which clears the stored color on either page.
                    Integer newColor = ((ColorCompositeView) parent.findViewById(descriptors[i][1])).getColor();
                    if (local)
                        storeStringPref(config, activity.kernel, prefKeys[i], newColor == null ? null : String.valueOf(newColor));
                    else
                        storeIntPref(activity, descriptors[i][2], newColor);
                }
            }
        }
    }

    private static void storeStringPref(WidgetConfig config, Context context, String prefName, String prefValue) {
        config.setSetting(context, prefName, prefValue);
        Analytics.trackStringPair(false, prefName, prefValue);
    }

    private static void storeIntPref(SettingsPage activity, int prefType, Integer prefValue) {
        activity.kernel.getLanguageLoader().setInt(prefType, prefValue);
        Analytics.trackStringPair(true, String.valueOf(prefType), prefValue == null ? null : String.valueOf(prefValue));
    }

    private static void storeStringValue(SettingsPage activity, int prefType, String prefValue) {
        activity.kernel.getLanguageLoader().setString(prefType, prefValue);
        Analytics.trackStringPair(true, String.valueOf(prefType), prefValue == null ? null : String.valueOf(prefValue));
    }

    /**
     * Each row is {page index, view id, flag, invert}. A nonzero invert shows the flag reversed,
     * so the box is checked when the flag is clear.
     */
    public static void populateCheckBoxes(int[][] checkBoxLayout, WidgetConfig config, SettingsPage parent) {
        for (int i = 0; i < checkBoxLayout.length; i++) {
            boolean value = config.hasFlag(parent.kernel, checkBoxLayout[i][2]);
            ((CheckBox) parent.getPage(checkBoxLayout[i][0]).findViewById(checkBoxLayout[i][1])).setChecked(checkBoxLayout[i][3] != 0 ? !value : value);
        }
    }

    /**
     * Nothing is saved when the page has no activity. The same invert rule is applied on write, so
     * an unchanged box leaves its flag as it was. Analytics receives the box state, not the
     * possibly inverted flag.
     */
    public static void saveCheckBoxes(int[][] checkBoxLayout, WidgetConfig config, SettingsPage parent) {
        Activity activity = parent.getActivity();
        if (activity == null) return;
        for (int i = 0; i < checkBoxLayout.length; i++) {
            CheckBox checkBox = ((CheckBox) parent.getPage(checkBoxLayout[i][0]).findViewById(checkBoxLayout[i][1]));
            boolean checked = checkBox.isChecked();
            config.setFlag(activity, checkBoxLayout[i][2], checkBoxLayout[i][3] != 0 ? !checked : checked);
            Analytics.trackIntPair(checkBoxLayout[i][2], checked ? 1 : 0);
        }
    }

    public static void loadSparseArray(SparseIntArray colorMapImageButtons, SettingsPage parent) {
        // Fills the map from the color string under language-loader id 22, the same id
        // saveSparseArray writes.
        AutoColorsUtils.parseColors(parent.kernel.getLanguageLoader().getString(22), colorMapImageButtons);
    }

    public static void saveSparseArray(SparseIntArray colorMapImageButtons, SettingsPage parent) {
        // an empty map serializes to null, which would remove the setting and bring the defaults back
        String newValue = AutoColorsUtils.serializeColors(colorMapImageButtons);
        parent.kernel.getLanguageLoader().setString(22, newValue == null ? "" : newValue);
    }

}
