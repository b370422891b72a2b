/*
 * Shows a themed dialog in which the user picks a color, starting from the `preset` value. The
 * `ColorPicker` view gets a callback that holds both the caller's listener and the dialog. Two
 * swatch galleries, one preset and one custom, each get their own adapter, and taps in either of
 * them go to that same picker. Cancelling the dialog is reported to the listener through a
 * separate cancel listener.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.external.ColorPicker;

public class ActivityColorPicker {

	/**
	 * Twelve ARGB colors, each with a top byte of 0xff, so all are fully opaque.
	 */
	static final int[] PRESET_COLORS = new int[] {
		0xffffffff, 0xff000000, 0xff33b5e5, 0xffaa66cc,
		0xff99CC00, 0xffffbb33, 0xffff4444, 0xff0099cc,
		0xff9933cc, 0xff669900, 0xffff8800, 0xffcc0000
	};	
	
	public static void show(final Activity activity, int preset, ColorSelectListener listener) {

		final Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
		dialog.setContentView(R.layout.activity_select_color);
		dialog.setTitle(R.string.activity_color_picker_title);
		dialog.setOwnerActivity(activity);

		// The listener and the dialog are bundled here so that the picker's callback has both at
		// hand when a color is chosen.
		final ColorPickerCallback onPickedCallback = new ColorPickerCallback(listener, dialog);
		ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.main);
		picker.init(activity, onPickedCallback, preset);

		// Both galleries are wired to the same picker instance, so a swatch from either one lands
		// in a single place.
		setupGallery(R.id.gallery_colors, activity, dialog, picker);
		setupGallery(R.id.gallery_colors_custom, activity, dialog, picker);
		
		// A cancel, such as the back key, reaches the listener by this route and not through the
		// pick callback.
		dialog.setOnCancelListener(new CancelListener(listener));
		dialog.show();
	}
	
	private static void setupGallery(int resource, Activity activity, Dialog dialog, ColorPicker picker) {
		
		// Only the gallery id decides whether the adapter holds custom swatches; only custom
		// swatches get long-click handling.
		boolean custom = resource == R.id.gallery_colors_custom;
		
		ColorSwatchAdapter adapter = new ColorSwatchAdapter(activity, custom);
		Gallery gallery = (Gallery) dialog.findViewById(resource);
		gallery.setAdapter(adapter);
		gallery.setSpacing(1);
		
		gallery.setOnItemClickListener(new ColorItemClickListener(custom, adapter, picker));
		if (custom) {
			gallery.setOnItemLongClickListener(new ColorItemLongClickListener(adapter));
		}
		
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        
        // shift the gallery left by half the screen width
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)gallery.getLayoutParams();
        // On a 1080-pixel-wide display the left margin becomes -540. The cast needs the parent
        // layout to give `MarginLayoutParams`, otherwise a `ClassCastException` is thrown.
        params.setMargins(-metrics.widthPixels/2, params.topMargin, params.rightMargin, params.bottomMargin);		
	}
}
