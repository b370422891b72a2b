package com.torlatra.awidget.pro.settings;

import android.util.SparseIntArray;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.utils.ArrayUtils;

public class AutoColorsUtils {

    public static final int[] labelIds = {
        R.string.label_default_value,
        R.string.label_auto_value,
        R.string.label_custom_value,
        R.string.label_none_value
    };

    /**
     * Parallel to labelIds: default 0, auto -1, custom -2, none -3.
     */
    public static final int[] autoIndexValues = {
        0,
        -1,
        -2,
        -3
    };
    public static String[] getAutoLabels(Kernel kernel, boolean includeAuto, boolean hasCustom) {

        return ArrayUtils.intArrayToStrings(getAutoValues(kernel, includeAuto, hasCustom));
    }

    /**
     * Returns the auto index values available for the given feature set.
     * @param includeAuto auto-colors available
     * @param hasCustom custom colors available
     * @return auto index values
     */
    public static int[] getAutoValues(Kernel kernel, boolean includeAuto, boolean hasCustom) {
        // The order is default, custom, auto, none, with unavailable options left out. For
        // example, includeAuto true and hasCustom false gives {0, -2, -1}.
        if (includeAuto)
            if (hasCustom)
                return new int[] {0, -2, -1, -3};
            else
                return new int[] {0, -2, -1};
        else
            if (hasCustom)
                return new int[] {0, -2, -3};
            else
                return new int[] {0, -2};
    }

    /**
     * hasCustom does not affect the offset: 2 with auto, otherwise 0.
     */
    public static int getAutoIndexOffset(boolean includeAuto, boolean hasCustom) {
        return includeAuto ? 2 : 0;
    }

    /**
     * With custom colors, gives 3 when auto is included and 2 otherwise; without custom colors,
     * gives 0.
     */
    public static int getCustomIndex(boolean includeAuto, boolean hasCustom) {
        if (hasCustom) {
            return 2 + (includeAuto ? 1 : 0);
        } else
            return 0;
    }

    /**
     * Packs action identifiers into integer value which can be used as color key:
     * type ordinal * 100, plus id + 10 when an id is given.
     * @param type
     * @param id
     * @return
     */
    public static final int encodeColorKey(ActionType type, Integer id) {
        // Example: ordinal 3 with id 5 gives 300 + 15 = 315, and with no id gives 300. Keys stay
        // distinct within a type only while id is from -9 to 89.
        int result;
        result = type.ordinal() * 100;
        if (id == null)
            result += 0;
        else
            result += id + 10;
        return result;
    }

    /**
     * Parses colors from their string form.
     * @param source a string in "key:value" format separated by linebreaks.
     * @param dest a SparseInt array for all color colors. Existing values are removed
     */
    public static final void parseColors(String source, SparseIntArray dest) {
        final int skipLength = 0;
        // A null or empty source leaves dest untouched, old entries included.
        if (source != null && source.length() > skipLength) {
            // Parsing key:value pairs
            dest.clear();
            String[] pairs = source.trim().split("\n");
            for (String pair : pairs) {
                int divider = pair.indexOf(':');
                // Lines without a colon are skipped, and a repeated key keeps its last value. A
                // non-numeric key or value throws NumberFormatException.
                if (divider != -1) {
                    int key = Integer.parseInt(pair.substring(0, divider));
                    int value = Integer.parseInt(pair.substring(divider + 1 , pair.length()));
                    dest.put(key, value);
                }
            }
        }
    }

    /**
     * Serializes color configuration to "key:value" lines separated by linebreaks.
     * Returns null for an empty array.
     * @param colorsToSave
     */
    public static String serializeColors(SparseIntArray colorsToSave) {
        Kernel.logTrace("saveAutoIndexToColors");

        // Null lets callers skip the extra, and parseColors treats null as no change.
        if (colorsToSave.size() == 0)
            return null;

        // Example: key 315 with value -16777216 gives "315:-16777216\n". parseColors trims the
        // trailing line break.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < colorsToSave.size(); i++) {
            result.append(colorsToSave.keyAt(i));
            result.append(':');
            result.append(colorsToSave.valueAt(i));
            result.append('\n');
        }

        return result.toString();
    }

}
