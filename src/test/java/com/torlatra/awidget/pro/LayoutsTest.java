/*
 * Checks the app's resources against how the code uses them. Each layout is inflated under the
 * AwTheme context, and every (id, class) pair passed to check must resolve to a view that is an
 * instance of that class. A few checks also assert the parent type or the root id. The folder
 * picker is built with one subfolder to check that a row shows its name with a non-zero width.
 * Each string template must contain exactly the {key} placeholders listed, and each value array
 * must have the given number of entries, all parseable as ints.
 */
package com.torlatra.awidget.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.pro.settings.ColorCompositeView;
import com.torlatra.awidget.pro.utils.ActivitySelectFolder;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every layout inflates and holds the views that the code looks up in it, of the class it casts
 * them to; templates hold the keys their callers put; value arrays fit their labels.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * Wrapping the application in AwTheme lets layouts that refer to theme attributes resolve them
	 * while inflating.
	 */
	private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AwTheme);

	/** Inflates layout and checks pairs of (id, class) in it; returns the root. */
	private View check(int layout, Object... idsAndClasses) {
		// With a parent and attachToRoot false, the root gets layout params from the parent
		// without being added to it, and the layout's own root is returned.
		View root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
		// The entry name prefixes each failure message, for example "aas_row/aas_line_checkbox".
		String name = context.getResources().getResourceEntryName(layout);
		// Arguments come in id/class pairs; an odd count makes the last id read past the end of
		// the array and throw.
		for (int i = 0; i < idsAndClasses.length; i += 2) {
			View v = root.findViewById((Integer) idsAndClasses[i]);
			String id = name + "/" + context.getResources().getResourceEntryName((Integer) idsAndClasses[i]);
			assertNotNull(id, v);
			// isInstance also accepts subclasses, so pairs that give View.class check only that
			// the id is present.
			assertTrue(id + " is " + v.getClass(), ((Class<?>) idsAndClasses[i + 1]).isInstance(v));
		}
		return root;
	}

	private static ViewGroup parentOf(View root, int id) {
		// Throws NullPointerException if the id is not in the tree, and ClassCastException if the
		// parent is not a ViewGroup.
		return (ViewGroup) root.findViewById(id).getParent();
	}

	@Test
	public void layoutsHoldTheViewsTheCodeLooksUp() {
		check(R.layout.widget_alternative, R.id.widget_image_view, ImageView.class);
		check(R.layout.widget_type_selector, android.R.id.list, ListView.class);
		check(R.layout.add_contact_actions, android.R.id.list, ExpandableListView.class);
		check(R.layout.add_contact_actions_group_view, android.R.id.text1, TextView.class);
		check(R.layout.add_contact_actions_child_view, android.R.id.text1, TextView.class, android.R.id.text2, TextView.class,
				android.R.id.checkbox, CheckBox.class, android.R.id.icon, ImageView.class, android.R.id.icon2, ImageView.class,
				android.R.id.button1, ImageButton.class);
		check(R.layout.launcher_apps_selector, R.id.aas_listview, ListView.class);
		View aas = check(R.layout.aas_row, R.id.aas_line_textview, TextView.class, R.id.aas_line_checkbox, CheckBox.class,
				R.id.aas_line_icon, ImageView.class, R.id.aas_line_description, TextView.class, R.id.aas_line_second_icon, ImageView.class);
		// The checkbox must sit directly inside a RelativeLayout, not only somewhere in the row.
		assertTrue(parentOf(aas, R.id.aas_line_checkbox) instanceof RelativeLayout);
		check(R.layout.select_backup_filename, R.id.text_folder, TextView.class, R.id.ed_filename, EditText.class,
				R.id.bt_ok, View.class, R.id.bt_cancel, View.class);
		check(R.layout.contact_selector, R.id.cs_listview, ListView.class, R.id.cs_header1, LinearLayout.class,
				R.id.layout1, RelativeLayout.class, R.id.layout2, RelativeLayout.class,
				android.R.id.text1, TextView.class, android.R.id.text2, TextView.class);
		View css = check(R.layout.contact_selector_single_row, R.id.css_line_image, ImageView.class,
				R.id.css_checkbox, CheckBox.class, R.id.css_line_textview, TextView.class);
		assertTrue(parentOf(css, R.id.css_line_image) instanceof RelativeLayout);
		// With no pairs, check only inflates; this asserts that the layout's root is itself the
		// EditText.
		assertTrue(check(R.layout.layout_search) instanceof EditText);
		View colorRow = check(R.layout.color_pickup_gallery_row, R.id.image, ImageView.class);
		assertTrue(parentOf(colorRow, R.id.image) instanceof LinearLayout);
		check(R.layout.select_image_fb, android.R.id.button2, Button.class, android.R.id.edit, EditText.class,
				R.id.edit2, EditText.class, R.id.text4, TextView.class, R.id.text5, TextView.class, android.R.id.icon1, ImageView.class);
		check(R.layout.unidialog_selector, R.id.unidialog_listview, ListView.class, R.id.unidialog_layout_ok_cancel, View.class,
				R.id.unidialog_button_ok, Button.class, R.id.unidialog_button_cancel, Button.class);
		View uni = check(R.layout.unidialog_selector_row, R.id.unidialog_text, TextView.class, R.id.unidialog_checkbox, CheckBox.class,
				R.id.unidialog_second_icon, ImageView.class, R.id.unidialog_image, ImageView.class, R.id.unidialog_description, TextView.class);
		// The row's root must be a RelativeLayout and the direct parent of both its text and its
		// checkbox.
		assertTrue(uni instanceof RelativeLayout && parentOf(uni, R.id.unidialog_text) == uni && parentOf(uni, R.id.unidialog_checkbox) == uni);
		check(R.layout.folder_dialog_main, R.id.ed_name, TextView.class, R.id.listview, ListView.class);

		// settings
		check(R.layout.prop_main, R.id.viewpager, ViewPager.class, R.id.indicator, TitlePageIndicator.class,
				R.id.hs_image_demo, LinearLayout.class, R.id.hs_widget_button, ImageView.class, R.id.hs_sh0, ImageView.class,
				R.id.hs_sh1, ImageView.class, R.id.hs_sh_more, ImageView.class, R.id.hs_sh_default, ImageView.class);
		check(R.layout.prop_page_not_visual, R.id.contact_lookup_key, TextView.class, R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts, CheckBox.class,
				R.id.hs_cb_swap_tap_and_double_tap, CheckBox.class, R.id.hs_bt_open_contact, Button.class,
				R.id.hs_sp_doubletap, Spinner.class, R.id.hs_doubleclick_text, TextView.class);
		check(R.layout.prop_page_local, R.id.hs_cb_hide_title_of_widget_with_image, CheckBox.class,
				R.id.hs_cb_hide_title_of_shortcut_with_image, CheckBox.class, R.id.hs_cb_hide_more_button, CheckBox.class,
				R.id.hs_cb_transparent_shortcuts, CheckBox.class, R.id.hs_sp_animation_kind, Spinner.class,
				R.id.hs_sp_animation_type, Spinner.class, R.id.hs_sp_animation_speed, Spinner.class, R.id.hs_sp_iconsset_skin, Spinner.class,
				R.id.hs_sp_shortcuts_scale, Spinner.class, R.id.hs_sp_substrates_skin, Spinner.class, R.id.hs_sp_shortcuts_labels, Spinner.class,
				R.id.hs_sp_overlay_substrates_skin, Spinner.class, R.id.hs_sp_overlay_iconsset_skin, Spinner.class,
				R.id.hs_sp_overlay_position, Spinner.class, R.id.hs_sp_text_style, Spinner.class,
				R.id.ccv_skin, ColorCompositeView.class, R.id.ccv_shortcuts_skin, ColorCompositeView.class, R.id.ccv_text, ColorCompositeView.class,
				R.id.hs_bt_widget_image, Button.class, R.id.hs_ed_name, EditText.class, R.id.hs_widget_image_status, TextView.class,
				R.id.hs_overlay_substrates_skin, View.class, R.id.hs_overlay_iconsset_skin, View.class, R.id.hs_overlay_position, View.class);
		check(R.layout.prop_page_global, R.id.hs_cb_moving_shortcuts_enabled, CheckBox.class, R.id.hs_cb_labels_have_backgrounds, CheckBox.class,
				R.id.hs_cb_use_overlays_in_group_contact, CheckBox.class, R.id.hs_cb_hide_overlays_enabled, CheckBox.class,
				R.id.hs_sp_animation_kind, Spinner.class, R.id.hs_sp_animation_type, Spinner.class, R.id.hs_sp_animation_speed, Spinner.class,
				R.id.hs_sp_iconsset_skin, Spinner.class, R.id.hs_sp_shortcuts_scale, Spinner.class, R.id.hs_sp_substrates_skin, Spinner.class,
				R.id.hs_sp_fadeout_transparency, Spinner.class, R.id.hs_sp_text_style, Spinner.class,
				R.id.ccv_fadeout, ColorCompositeView.class, R.id.ccv_global_shortcuts_skin_color, ColorCompositeView.class,
				R.id.hs_bt_map_phone_types_to_colors, Button.class);
		check(R.layout.prop_page_about, R.id.hs_about_version, TextView.class, R.id.hs_tv_about_crowdin, TextView.class,
				R.id.hs_about_contact_us, Button.class, R.id.hs_about_fb, Button.class, R.id.hs_about_blog, Button.class,
				R.id.hs_vote, Button.class, R.id.hs_about_whatsnew, Button.class, R.id.hs_other_applications, Button.class);
		View row = check(R.layout.launcher_row, R.id.hs_line_image, ImageView.class, R.id.hs_line_icon, ImageButton.class,
				R.id.hs_line_action, ImageButton.class, R.id.hs_line_textview, TextView.class, R.id.hs_line_description, TextView.class,
				R.id.hs_line2, View.class, R.id.hs_line_footer_action, Button.class);
		// The row's root view carries the hs_line id.
		assertEquals(R.id.hs_line, row.getId());
		check(R.layout.select_image_dialog, R.id.sid_listview, ListView.class, R.id.button_custom_image, Button.class, R.id.button_facebook, Button.class);
		check(R.layout.select_image_dialog_row, R.id.sid_image1, ImageButton.class, R.id.sid_image2, ImageButton.class, R.id.sid_image3, ImageButton.class);
		View edit = check(R.layout.dialog_edit_shortcut, R.id.ccv_skin, ColorCompositeView.class, R.id.ccv_text, ColorCompositeView.class,
				R.id.hs_sp_substrates_skin, Spinner.class, android.R.id.edit, EditText.class, R.id.bt_ok, View.class, R.id.bt_cancel, View.class);
		// The root of the edit-shortcut dialog must carry the dialog_edit_shortcut id.
		assertEquals(R.id.dialog_edit_shortcut, edit.getId());
		check(R.layout.activity_edit_auto_colors, android.R.id.list, ListView.class, R.id.bt_ok, View.class, R.id.bt_cancel, View.class);
		check(R.layout.activity_edit_auto_colors_row, android.R.id.text1, TextView.class, android.R.id.icon, ImageView.class, android.R.id.checkbox, CheckBox.class);
		// Because attachToRoot is true, inflate returns the LinearLayout parent, so the lookups
		// below search everything the layout added to it.
		View ccv = LayoutInflater.from(context).inflate(R.layout.color_composite_view, new LinearLayout(context), true);
		assertTrue(ccv.findViewById(android.R.id.button1) instanceof ImageButton && ccv.findViewById(android.R.id.text1) instanceof TextView
				&& ccv.findViewById(R.id.spinner) instanceof Spinner);

		// the colour dialog: its galleries' params must be MarginLayoutParams
		View color = check(R.layout.activity_select_color, R.id.main, View.class, R.id.gallery_colors, Gallery.class, R.id.gallery_colors_custom, Gallery.class);
		// The parent is a plain FrameLayout here, so this also checks what kind of params the
		// layout itself declares for the gallery.
		assertTrue(color.findViewById(R.id.gallery_colors).getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
	}

	/** The picker's rows have no checkbox: the name still gets the row's width. */
	@Test
	public void folderPickerRowsShowTheFolderNames() {
		// The folder passed to the picker holds one subfolder, Music.
		File folder = new File(context.getFilesDir(), "picked");
		new File(folder, "Music").mkdirs();
		ActivitySelectFolder picker = Robolectric.buildActivity(ActivitySelectFolder.class,
				new Intent().putExtra("FolderPath", folder.getPath())).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.listview);
		// Lets the picker finish filling its list before the rows are read.
		TestHost.idle();
		// Row 1 is expected to hold the Music subfolder.
		TextView name = (TextView) rows.getChildAt(1).findViewById(R.id.unidialog_text);
		assertEquals("Music", name.getText().toString());
		// A width of 0 would mean the name got no room in the row.
		assertTrue(name.getWidth() > 0);
	}

	/**
	 * Matches a word in braces; group 1 is the bare word, so "{app}" gives "app".
	 */
	private static final Pattern KEY = Pattern.compile("\\{(\\w+)\\}");

	private void assertKeys(int stringId, String... keys) {
		Set<String> found = new TreeSet<String>();
		Matcher m = KEY.matcher(context.getString(stringId));
		while (m.find())
			found.add(m.group(1));
		// Compared as sorted sets, so order and repeats in the template do not matter; "from
		// {from} to {to}" gives [from, to]. Keys must match exactly, neither more nor fewer.
		assertEquals(context.getResources().getResourceEntryName(stringId), new TreeSet<String>(Arrays.asList(keys)), found);
	}

	@Test
	public void templatesHoldTheKeysTheirCallersPut() {
		assertKeys(R.string.warning_application_was_uninstalled, "app");
		assertKeys(R.string.warning_contact_data_were_removed, "contact");
		assertKeys(R.string.label_start_shortcut_with_application, "action", "app");
		assertKeys(R.string.contact_was_modified, "contact");
		assertKeys(R.string.remove_actions_for, "item");
		assertKeys(R.string.change_to, "from", "to");
		assertKeys(R.string.select_recepients, "items");
		assertKeys(R.string.message_backup_is_created, "file");
		assertKeys(R.string.confirm_delete_file, "file");
		assertKeys(R.string.fb_user_not_found, "user");
		assertKeys(R.string.sales, "percent");
		assertKeys(R.string.sales_addon, "percent");
		assertKeys(R.string.donate_messagebox_text_sales, "percent", "from", "to");
		assertKeys(R.string.pro_only_feature_sales, "percent", "from", "to");
	}

	@Test
	public void valueArraysAreNumbersWithTitles() {
		// Each entry in arrays is paired by index with the expected count at the same index in
		// labels.
		Resources res = context.getResources();
		int[] arrays = {R.array.animationSpeedLevelValues, R.array.animationKindsValues, R.array.shortcutsScaleValues,
				R.array.textStylesValues, R.array.surrogateLocationValues, R.array.overlaysPositionsValues, R.array.animationTypeValues,
				R.array.listFadeoutTransparencyValues};
		// label counts from parts/PreferenceOptions; the fade-out values have their own titles array
		int[] labels = {3, 3, 5, 2, 3, 4, 3, res.getStringArray(R.array.listFadeoutTransparencyTitles).length};
		for (int i = 0; i < arrays.length; i++) {
			String[] values = res.getStringArray(arrays[i]);
			// The entry name labels a count mismatch, for example shortcutsScaleValues must have 5
			// entries.
			assertEquals(res.getResourceEntryName(arrays[i]), labels[i], values.length);
			// Integer.parseInt throws NumberFormatException on any entry that is not an int, which
			// fails the test.
			for (String v : values)
				Integer.parseInt(v);
		}
	}
}
