/*
 * Exercises the contact widget's settings activity for a fixture contact: a new widget opened from
 * a contact URI gets a picked action and is saved, the preview shows the double-tap icon, the
 * screen opens with an emptied colour map, list rows are recoloured when the colour editor returns
 * no colours, and a popup appears when a saved number no longer matches the contact. Saved state
 * is checked by building a ContactShortcut afresh from WidgetSettings for the same widget id.
 */
package com.torlatra.awidget.pro.specs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionSpec;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActivitySelectAction;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The contact widget's settings screen (a group's sub-widget: ActivityGroupSettingsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityButtonSettingsTest {
	/**
	 * A new fixture contact and the application's kernel for each test.
	 */
	private Kernel kernel;
	private TestContact ann;

	@Before
	public void setUp() {
		kernel = Kernel.fromContext(RuntimeEnvironment.getApplication());
		ann = new TestContact();
	}

	/**
	 * Appends each item's action followed by a space, so six actions give six words and a trailing
	 * space, matching the expected string.
	 */
	private static String types(java.util.List<ShortcutItem> actions) {
		StringBuilder types = new StringBuilder();
		for (ShortcutItem action : actions) {
			types.append(action.action).append(' ');
		}
		return types.toString();
	}

	@Test
	public void newWidgetAddsPickedActionAndSaves() throws Exception {
		ActivityButtonSettings screen = Robolectric.buildActivity(ActivityButtonSettings.class, new Intent()
				.putExtra("com.torlatra.awidget.pro.appWidgetId", -7).putExtra("com.torlatra.awidget.pro.contactUri", ann.lookupUri()))
				.setup().get();

		// Menu item 2 opens the action picker, which must receive the contact's id as contact_id.
		shadowOf(screen).clickMenuItem(2);
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActivitySelectAction.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(ann.id, picker.intent.getIntExtra("contact_id", 0));
		// The answer is a JSON array holding one ActionSpec, an SMS action aimed at the contact's
		// phone row.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("listSelectedItems",
				new JSONArray().put(new ActionSpec(new ActionTarget((int) ann.phoneRow, TestContact.PHONE, 2), ActionType.ACTION_SMS, null, false).toJson()).toString()));

		// Menu item 1 saves and finishes the screen.
		shadowOf(screen).clickMenuItem(1);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Read back as widget 7 although the screen was opened with -7, so the save stores under
		// the positive id.
		ContactShortcut saved = new ContactShortcut(7, kernel, new WidgetSettings(kernel, 7), null);
		// The first five actions are present without any pick; the picked SMS is appended after
		// them as the sixth.
		assertEquals("ACTION_PHONE_CALL ACTION_SMS ACTION_EMAIL ACTION_EDIT_CONTACT ACTION_MORE ACTION_SMS ", types(saved.getActions()));
		// The default is the id of the first action, the phone call.
		assertEquals(Integer.valueOf(saved.getActions().get(0).id), saved.getDefaultValue(kernel));
	}

	@Test
	public void previewShowsTheDoubleTapAction() {
		ActivityButtonSettings screen = Robolectric.buildActivity(ActivityButtonSettings.class, new Intent()
				.putExtra("com.torlatra.awidget.pro.appWidgetId", -9).putExtra("com.torlatra.awidget.pro.contactUri", ann.lookupUri()))
				.setup().get();
		// the fourth preview icon is the double-tap action's (the mobile call, the default)
		assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.hs_sh_default)).getDrawable()).getBitmap());
	}

	@Test
	public void opensWithAllPhoneTypeColoursDeselected() {
		// as the application settings save an emptied colour map
		kernel.getLanguageLoader().setString(22, "");
		ActivityButtonSettings screen = Robolectric.buildActivity(ActivityButtonSettings.class, new Intent()
				.putExtra("com.torlatra.awidget.pro.appWidgetId", -10).putExtra("com.torlatra.awidget.pro.contactUri", ann.lookupUri()))
				.setup().get();
		// The list still gets rows when the colour map text is empty.
		assertTrue(((ListView) screen.findViewById(R.id.hs_listview)).getChildCount() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deselectingAllColoursRecoloursTheListRows() {
		// shortcuts coloured by phone type
		kernel.getLanguageLoader().setInt(24, -1);
		ActivityButtonSettings screen = Robolectric.buildActivity(ActivityButtonSettings.class, new Intent()
				.putExtra("com.torlatra.awidget.pro.appWidgetId", -11).putExtra("com.torlatra.awidget.pro.contactUri", ann.lookupUri()))
				.setup().get();
		ListView list = (ListView) screen.findViewById(R.id.hs_listview);
		// The first row's icon bitmap is kept to compare after the colours change.
		Bitmap coloured = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.hs_line_image)).getDrawable()).getBitmap();

		// the colour editor's result with all phone types deselected
		screen.onActivityResult(76, Activity.RESULT_OK, new Intent().putExtra("com.torlatra.aw.aeacv", (String) null));
		// Posted redraws run before the icon is read again.
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap plain = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.hs_line_image)).getDrawable()).getBitmap();
		// sameAs compares pixels, so a difference shows the row was redrawn with other colours.
		assertFalse(coloured.sameAs(plain));
	}

	@Test
	public void changedNumberPopupReplacesTheStaleNumber() {
		// The stored widget has a single call action holding +1000, a number the contact does not
		// have, plus a saved build stamp; the screen is then opened with no contact URI, so it
		// works from this stored data.
		ContactShortcut widget = new ContactShortcut(8, kernel, new WidgetSettings(kernel, 8), ann.id, TestContact.LOOKUP);
		java.util.ArrayList<ShortcutItem> actions = new java.util.ArrayList<ShortcutItem>();
		actions.add(new ShortcutItem(kernel, ActionType.ACTION_PHONE_CALL, (int) ann.phoneRow, "+1000", 2, 0, 109, null));
		widget.setActions(kernel, actions);
		widget.saveBuildStamp(kernel);
		ActivityButtonSettings screen = Robolectric.buildActivity(ActivityButtonSettings.class, new Intent()
				.putExtra("com.torlatra.awidget.pro.appWidgetId", 8)).setup().get();

		// The popup offers two options; the second one's view, built from the adapter, is clicked
		// to replace the number.
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
		assertEquals(2, options.getAdapter().getCount());
		View change = options.getAdapter().getView(1, null, options);
		((View) change.findViewById(R.id.unidialog_text).getParent()).performClick();
		// Saving stores the contact's current number in place of the old one.
		shadowOf(screen).clickMenuItem(1);

		ContactShortcut saved = new ContactShortcut(8, kernel, new WidgetSettings(kernel, 8), null);
		assertEquals(TestContact.PHONE, saved.getActions().get(0).data);
	}
}
