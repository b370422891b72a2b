/*
 * Maps stored preference values to the display labels shown for them. Three parallel tables
 * indexed by option number, preferenceKeys, labelIds and valueArrayIds, tie each option to its
 * label resources and to the resource array holding its stored values. Labels are matched to
 * values by position in those arrays. mapStrings does a similar positional lookup between two id
 * arrays.
 */
package com.torlatra.awidget.pro.parts;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

public class PreferenceOptions {

    /**
     * Each label array below is matched by position to the entries of its values array, so
     * reordering either breaks the mapping.
     */
    private final static int[] surrogateLocationLabels =
            {
                    R.string.label_none_value,
                    R.string.pref_surrogate_location_sd_card,
                    R.string.pref_surrogate_location_internal_memory
            };

    private final static int[] shortcutScaleLabels =
            {
                    R.string.shortcut_scale_small,
                    R.string.shortcut_scale_normal,
                    R.string.shortcut_scale_large,
                    R.string.shortcut_scale_extra,
                    R.string.shortcut_scale_huge
            };

    private final static int[] animationKindLabels =
            {
                    R.string.animation_kind_circles,
                    R.string.animation_kind_table,
                    R.string.animation_kind_table_compact
            };

    private final static int[] animationSpeedLabels =
            {
                    R.string.animation_speed_level_no_animation,
                    R.string.animation_speed_level_fast,
                    R.string.animation_speed_level_full
            };

    private final static int[] animationTypeLabels =
            {
                    R.string.animation_type_classic,
                    R.string.animation_type_expansion,
                    R.string.animation_type_rotation
            };

    private final static int[] overlayPositionLabels =
            {
                    R.string.overlay_position_up_right_normal,
                    R.string.overlay_position_up_right_large,
                    R.string.overlay_position_up_right_normal_shift,
                    R.string.overlay_position_up_right_large_shift
            };

    private final static int[] textStyleLabels =
            {
                    R.string.text_style_shadow,
                    R.string.text_style_outlined
            };

    /**
     * Finds key's position in the resArrayId values and returns the label at the same position in
     * resourceIds. A key that is not among the values is returned unchanged.
     */
    public static String resolveLabel(Context context, String key, int[] resourceIds, int resArrayId) {

        String result = key;
        CharSequence[] options = context.getResources().getTextArray(resArrayId);

        for (int i = 0; i < options.length; ++i) {
            if (!options[i].equals(key)) {
                continue;
            }

            if (resourceIds.length <= i) {
                result = String.valueOf(resArrayId);
            } else {
                result = context.getString(resourceIds[i]);
            }

            break;
        }
        return result;
    }

    /**
     * Produces one label per stored value of the option at optionIndex. Values beyond the length
     * of the label array show their raw value text instead. An index outside 0 to 8 throws.
     */
    public static String[] getLabels(Context context, int optionIndex) {

        CharSequence[] values = context.getResources().getTextArray(valueArrayIds[optionIndex]);
        final int count = values.length;
        final int labelsCount = labelIds[optionIndex].length;
        String[] labels = new String[count];
        for (int i = 0; i < count; ++i) {
            labels[i] = (labelsCount) <= i ? values[i].toString() : context.getString(labelIds[optionIndex][i]);
        }

        return labels;
    }

    /**
     * Linear search over valueArrayIds. animationKindsValues appears at indexes 1, 2 and 3, and
     * the first match returns its labels, which are the same for all three. An unknown array id
     * returns null.
     */
    public static String[] getLabelsByArrayId(Context context, int arrayId) {

        final int count = valueArrayIds.length;
        for (int i = 0; i < count; ++i) {
            if (arrayId == valueArrayIds[i]) {
                return getLabels(context, i);
            }
        }
        return null;
    }

    /**
     * Option indexes 7 and 8 have labels and values but no preference key.
     */
    public static final String preferenceKeys[] =
            {
                    "AnimationSpeedLevel",
                    "AnimationKindSingleContact",
                    "AnimationKindLauncher",
                    "AnimationKindGroup",
                    "ShortcutsScale",
                    "GlobalTextStyle",
                    "SurrogateLocation",
                    null,
                    null
            };

    /**
     * The nine rows line up by index with preferenceKeys and valueArrayIds. Rows 1 to 3 share the
     * animation-kind labels.
     */
    public static final int labelIds[][] =
            {
                    animationSpeedLabels,
                    animationKindLabels,
                    animationKindLabels,
                    animationKindLabels,
                    shortcutScaleLabels,
                    textStyleLabels,
                    surrogateLocationLabels,
                    overlayPositionLabels,
                    animationTypeLabels
            };

    public static final int valueArrayIds[] =
            {
                    R.array.animationSpeedLevelValues,
                    R.array.animationKindsValues,
                    R.array.animationKindsValues,
                    R.array.animationKindsValues,
                    R.array.shortcutsScaleValues,
                    R.array.textStylesValues,
                    R.array.surrogateLocationValues,
                    R.array.overlaysPositionsValues,
                    R.array.animationTypeValues
            };

    /**
     * For each source id, finds its position in idsKeys and takes the string for idsValues at that
     * position. Source ids missing from idsKeys leave null in the result.
     */
    public static String[] mapStrings(Kernel kernel, int[] sourceIds, int[] idsKeys, int[] idsValues) {
        String[] result = new String[sourceIds.length];

        for (int i = 0; i < sourceIds.length; ++i) {
            for (int j = 0; j < idsKeys.length; ++j) {
                if (sourceIds[i] == idsKeys[j]) {
                    result[i] = kernel.getString(idsValues[j]);
                    break;
                }
            }
        }
        return result;
    }
}
