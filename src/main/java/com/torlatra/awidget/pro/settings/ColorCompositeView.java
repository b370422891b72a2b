/*
 * Compound control for choosing a color, made of a swatch button, a label and a spinner of color
 * modes. The current value lives in the swatch button's tag as an Integer: 0 means no color, -1
 * automatic, -3 custom-only, and any other value a concrete ARGB color. setColor stores a value
 * and moves the spinner to the matching entry. A spinner selection either sets a special value or
 * opens ColorPickerDialog, then reports the value to changeListener. Callers exchange 0 as null
 * through getColorAsInteger and setColor(Integer).
 */
package com.torlatra.awidget.pro.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.parts.ColorPickerDialog;
import com.torlatra.awidget.pro.parts.PreferenceOptions;

import java.util.ArrayList;

public class ColorCompositeView extends LinearLayout {

    private final ImageButton colorButton;
    private final TextView labelText;
    final Spinner spinner;
    private final Kernel kernel;
    /**
     * Both flags come from attributes, with defaults of true for auto and false for custom;
     * together they decide which spinner entries exist.
     */
    private final boolean hasAutoOption;
    private final boolean hasCustomOption;
    /**
     * Activity used to show the color picker; when unset, the view's context is cast to Activity
     * instead.
     */
    private Activity parentActivity;
    /**
     * Called after each spinner change with the value from getColorAsInteger.
     */
    IntegerCallback changeListener;

    public ColorCompositeView(final Context context) {
        this(context, null);
    }

    public ColorCompositeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        kernel = Kernel.fromContext(context);

        // Create layout
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.color_composite_view, this, true);
        colorButton = (ImageButton) findViewById(android.R.id.button1);
        // The tag starts at 0 so that getColor can unbox it before any setColor call.
        colorButton.setTag(0);
        labelText = (TextView) findViewById(android.R.id.text1);
        spinner = (Spinner) findViewById(R.id.spinner);

        // Read attributes
        final boolean[] attrValues = readAttributes(attrs);
        hasAutoOption = attrValues[0];
        hasCustomOption = attrValues[1];

        // Create spinner
        setupSpinner();
    }

    @TargetApi(11)
    public ColorCompositeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        kernel = Kernel.fromContext(context);

        // Create layout
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.color_composite_view, this, true);
        colorButton = (ImageButton) findViewById(android.R.id.button1);
        colorButton.setTag(0);
        labelText = (TextView) findViewById(android.R.id.text1);
        spinner = (Spinner) findViewById(R.id.spinner);

        // Read attributes
        final boolean[] attrValues = readAttributes(attrs);
        hasAutoOption = attrValues[0];
        hasCustomOption = attrValues[1];

        //Create spinner
        setupSpinner();
    }

    /**
     * Attribute index 0 is the label text, 1 the auto flag and 2 the custom flag; with no
     * attributes the result is {true, false} and the label stays unset.
     */
    private boolean[] readAttributes(final AttributeSet attrs) {
        final boolean[] result;
        if (attrs != null) {
            final Context context = getContext();
            final TypedArray readAttr = context.obtainStyledAttributes(attrs, R.styleable.ColorCompositeView, 0, 0);
            labelText.setText(readAttr.getString(0));
            final boolean auto = readAttr.getBoolean(1, true);
            final boolean custom = readAttr.getBoolean(2, false);
            readAttr.recycle();
            result = new boolean[]{auto, custom};
        } else {
            result = new boolean[]{true, false};
        }
        return result;
    }

    private void setupSpinner() {
        // Labels and values come from AutoColorsUtils for the current flag pair, so the list of
        // entries varies with the attributes.
        final ArrayList<SettingsItem> items = SettingsBinder.buildItemsFromArrays(
                AutoColorsUtils.getAutoLabels(kernel, hasAutoOption, hasCustomOption),
                PreferenceOptions.mapStrings(kernel, AutoColorsUtils.getAutoValues(kernel, hasAutoOption, hasCustomOption),
                        AutoColorsUtils.autoIndexValues, AutoColorsUtils.labelIds));
        final ArrayAdapter<SettingsItem> adapter = new ArrayAdapter<SettingsItem>(getContext(), android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(adapter);
        spinner.setTag(0);
        // Starts on entry 0, matching the initial tag value of 0.
        spinner.setSelection(0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(new ItemSelectedListener(this));
        colorButton.setOnClickListener(new ColorClickListener(this));
    }

    public void setColor(final int color) {
        // The swatch shows the color at full alpha while the tag keeps the value as given; for
        // example, 0x80FF0000 paints 0xFFFF0000, but getColor returns 0x80FF0000. Special values
        // paint 0.
        final int saveColor = toOpaqueColor(color);
        colorButton.setBackgroundColor(saveColor);
        colorButton.invalidate();
        colorButton.setTag(color);
        syncSpinnerToColor();
    }

    final void syncSpinnerToColor() {
        final int color = getColor();

        // Calculate position
        final int spinnerPosition;
        // 0 selects entry 0, -1 the auto entry, -3 the custom-only entry, and any concrete color
        // entry 1.
        if (color == 0) {
            spinnerPosition = 0;
        } else if (color == -1) {
            spinnerPosition = AutoColorsUtils.getAutoIndexOffset(hasAutoOption, hasCustomOption);
        } else if (color == -3) {
            spinnerPosition = AutoColorsUtils.getCustomIndex(hasAutoOption, hasCustomOption);
        } else {
            spinnerPosition = 1;
        }

        // Set spinner
        if (spinnerPosition != spinner.getSelectedItemPosition()) {
            spinner.getCount();
            spinner.setTag(spinnerPosition);
            spinner.setSelection(spinnerPosition);
        }
    }

    // Spinner listener
    final void onSpinnerChanged() {
        // Positions 2 and 3 are handled explicitly; every other position except 0, including 1,
        // opens the color picker.
        switch (spinner.getSelectedItemPosition()) {
            case 0:     // No color
                setColor(0);
                break;
            case 2:     // Auto color
                if (hasAutoOption) {
                    setColor(-1);
                } else if (hasCustomOption) {
                    setColor(-3);
                }
                break;
            case 3:     // Custom only color
                setColor(-3);
                break;
            default:    // Custom color
                // The listener below is called right after the picker is opened, with the value
                // held at that moment.
                openColorPicker();
                break;
        }
        if (changeListener != null) {
            changeListener.onColorChosen(getColorAsInteger());
        }
    }

    // External listener
    public void setOnChangeColorListener(final IntegerCallback listener) {
        changeListener = listener;
    }

    // Query color value
    public int getColor() {
        // Unboxes the tag; the constructor's initial 0 keeps it non-null.
        return (Integer) colorButton.getTag();
    }

    /**
     * Special values map to 0 (fully transparent); any other color keeps its red, green and blue
     * with alpha forced to 0xff.
     */
    private int toOpaqueColor(final int color) {
        final int result;
        switch (color) {
            case 0:
            case -1:
            case -3:
                result = 0; break;
            default:
                result = Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color));
                break;
        }
        return result;
    }

    final void openColorPicker() {
        // When no parent activity is set, the view must have been created with an Activity context
        // for this cast to hold.
        final Activity contextActivity = parentActivity == null ? (Activity) getContext() : parentActivity;
        // The picker opens on the opaque form of the current color, or on 0 for a special value.
        final int color = toOpaqueColor(getColor());
        ColorPickerDialog.show(contextActivity, color, new ColorChangeListener2(this));
    }

    public Integer getColorAsInteger() {
        final Integer result = (Integer) colorButton.getTag();
        // 0 and null both come back as null, so callers see no color as null; -1 and -3 pass
        // through unchanged.
        return result == null || result == 0 ? null : result;
    }

    public void setColor(final Integer color) {
        // null is stored as 0, the no-color value.
        setColor(color == null ? 0 : color);
    }

    public void setParentActivity(final Activity parentActivity) {
        this.parentActivity = parentActivity;
    }
}
