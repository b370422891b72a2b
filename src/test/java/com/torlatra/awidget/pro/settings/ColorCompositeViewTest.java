/*
 * Checks under Robolectric that a colour view inflated from the shortcut-edit layout reports 0 and
 * a null boxed colour before any set. It then checks that setting -1 moves its spinner to the
 * position AutoColorsUtils gives for automatic colours, and that an opaque explicit colour moves
 * it to position 1 and is returned boxed.
 */
package com.torlatra.awidget.pro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;

import com.torlatra.awidget.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorCompositeViewTest {

    /** A colour view inflated from a layout holds "no colour" until set, and its spinner follows the value. */
    @Test
    public void inflatedViewStartsWithoutColorAndSpinnerFollowsValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating with a null parent leaves the tree unattached; the colour view is looked up
        // inside it by its id.
        ColorCompositeView view = (ColorCompositeView) LayoutInflater.from(activity).inflate(R.layout.dialog_edit_shortcut, null).findViewById(R.id.ccv_skin);

        assertEquals(0, view.getColor());
        assertNull(view.getColorAsInteger());

        view.setColor(-1);
        assertEquals(AutoColorsUtils.getAutoIndexOffset(true, false), view.spinner.getSelectedItemPosition());
        view.setColor(0xFF102030);
        assertEquals(1, view.spinner.getSelectedItemPosition());
        assertEquals(Integer.valueOf(0xFF102030), view.getColorAsInteger());
    }
}
