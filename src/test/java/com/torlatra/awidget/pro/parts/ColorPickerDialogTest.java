/*
 * Tests the colour picker dialog: picking from the fixed palette, adding and removing custom
 * colours that carry over to the next dialog, and the value the callback gets on confirm and on
 * cancel. The dialog is shown on a bare Activity and found through ShadowDialog, and gallery taps
 * go through performItemClick, so the gallery's own item listeners run.
 */
package com.torlatra.awidget.pro.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.external.ColorPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest
{
	/**
	 * Builds the row view through the adapter and passes it to performItemClick, with the position
	 * also used as the id.
	 */
	private static View tap(Gallery gallery, int position)
	{
		View row = gallery.getAdapter().getView(position, null, gallery);
		gallery.performItemClick(row, position, position);
		return row;
	}

	@Test
	public void colourIsPickedAddedRemovedAndReturnedOpaque()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> picked = new ArrayList<Integer>();
		ColorPickerDialog.show(activity, Color.BLACK, picked::add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.main);
		Gallery custom = (Gallery) dialog.findViewById(R.id.gallery_colors_custom);

		tap((Gallery) dialog.findViewById(R.id.gallery_colors), 2);
		assertEquals(ColorPickerDialog.colors[2], picker.getColor());

		// Item 0 of the custom gallery adds the current colour, and the list is kept.
		tap(custom, 0);
		// A new adapter in custom mode reads the saved list: position 1 holds the added colour and
		// item 0 is the add entry.
		assertEquals(ColorPickerDialog.colors[2], new ColorGalleryAdapter(activity, true).getColorAt(1));
		// A long press removes it, also for the next dialog.
		View row = custom.getAdapter().getView(1, null, custom);
		// The long press goes straight to the gallery's listener with the row at position 1.
		custom.getOnItemLongClickListener().onItemLongClick(custom, row, 1, 1);
		assertEquals(1, custom.getAdapter().getCount());
		assertEquals(1, new ColorGalleryAdapter(activity, true).getCount());

		// The colour has alpha 0x80, but the callback later receives 0xFFFF0000, so the alpha is
		// made opaque.
		picker.setColor(0x80FF0000);
		// A touch released at the picker's centre confirms the colour and closes the dialog.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() / 2f, picker.getHeight() / 2f, 0));
		assertFalse(dialog.isShowing());

		ColorPickerDialog.show(activity, Color.BLACK, picked::add);
		// Cancelling the second dialog delivers null to the callback once the looper has been
		// idled.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// picked gets one value per dialog: opaque red from the first and null from the cancelled
		// second.
		assertEquals(Arrays.asList(0xFFFF0000, null), picked);
	}
}
