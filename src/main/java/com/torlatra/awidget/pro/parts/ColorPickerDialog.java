/*
 * Shows a modal color picker for an activity and reports the outcome through a
 * ColorSelectionCallback. show builds the dialog, starts the ColorPicker view at the given color,
 * wires two color galleries into that picker, and routes cancellation back to the same callback.
 * Each gallery gets an adapter flagged for preset or custom colors and a click listener that holds
 * the picker. Only the custom gallery gets a long-click listener. The galleries are shifted left
 * by half the screen width so their items begin at the left edge.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.external.ColorPicker;

public class ColorPickerDialog {

    /**
     * color is the picker's starting value. The callback is reached through two paths: the picker
     * listener and the cancel listener.
     */
    public static void show(Activity activity, int color, ColorSelectionCallback callback) {
        Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
        dialog.setContentView(R.layout.activity_select_color);
        dialog.setTitle(R.string.activity_color_picker_title);
        dialog.setOwnerActivity(activity);

        // The listener is given the dialog as well as the callback, so a selection can reach the
        // callback and also act on the dialog.
        ColorPickerDialogListener colorPickerListener = new ColorPickerDialogListener(callback, dialog);

        // The layout's root view with id main must be a ColorPicker, or this cast throws.
        ColorPicker colorPicker = (ColorPicker) dialog.findViewById(R.id.main);
        colorPicker.init(activity, colorPickerListener, color);

        // The preset gallery and the custom gallery are set up the same way and differ only in the
        // isCustomColors flag derived from their ids.
        setupGallery(R.id.gallery_colors, activity, dialog, colorPicker);
        setupGallery(R.id.gallery_colors_custom, activity, dialog, colorPicker);

        // Cancelling with back or a tap outside goes to the callback through this listener, not
        // through the picker listener.
        dialog.setOnCancelListener(new DialogCancelListener(callback));

        dialog.show();
    }

    private static void setupGallery(int galleryId, Activity activity, Dialog dialog, ColorPicker colorPicker) {

        // The gallery id alone decides the mode, so any id other than gallery_colors_custom is
        // treated as the preset gallery.
        boolean isCustomColors = galleryId == R.id.gallery_colors_custom;

        ColorGalleryAdapter adapter = new ColorGalleryAdapter(activity, isCustomColors);

        Gallery gallery = (Gallery) dialog.findViewById(galleryId);
        gallery.setAdapter(adapter);
        gallery.setSpacing(1);

        // Each click listener holds the shared picker, so picking a swatch in either gallery acts
        // on the same ColorPicker.
        gallery.setOnItemClickListener(new ColorGalleryClickListener(isCustomColors, adapter, colorPicker));

        // Only the custom gallery gets long-click handling through its adapter. The preset gallery
        // ignores long presses.
        if (isCustomColors) {
            gallery.setOnItemLongClickListener(new ColorGalleryLongClickListener(adapter));
        }

        //Scroll to the start

        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the full display width, not the gallery's own width, to size the offset below.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        // Only the left margin changes. On a display 1080 pixels wide it becomes -540, so the
        // gallery starts half a screen to the left while the top, right and bottom margins stay as
        // the layout set them.
        p.setMargins(-(metrics.widthPixels / 2), p.topMargin, p.rightMargin, p.bottomMargin);
    }

    /**
     * Twelve fixed colors: white, black, then ten rgb values.
     */
    final static int[] colors =
            {
                    Color.WHITE,
                    Color.BLACK,
                    // blue
                    Color.rgb(51, 181, 229),
                    Color.rgb(170, 102, 204),
                    Color.rgb(153, 204, 0),
                    Color.rgb(255, 187, 51),
                    Color.rgb(255, 68, 68),
                    Color.rgb(0, 153, 204),
                    Color.rgb(153, 51, 204),
                    Color.rgb(102, 153, 0),
                    Color.rgb(255, 136, 0),
                    Color.rgb(204, 0, 0)
            };

}
