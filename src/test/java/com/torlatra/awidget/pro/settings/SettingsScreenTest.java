/*
 * Drives the launcher widget's settings activity under Robolectric. setUp installs three apps,
 * opens the screen for one widget id and answers the app picker with all three, so every test
 * starts with a three-row list. The helpers reach the activity's private persistence field by
 * reflection to get the SettingsPage. They lay the drag-and-drop list out at 480x800 so its rows
 * exist as child views, and they flush the main looper after actions so posted work has run before
 * assertions. The tests cover saving, removing, editing, dragging, footer actions, preview
 * redraws, the demo, custom images, the about links, the colour editor's result and recreation.
 */
package com.torlatra.awidget.pro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.draw.AnimatedSurfaceView;
import com.torlatra.awidget.pro.external.DragNDropListView;
import com.torlatra.awidget.pro.launcher.ActivityAppSelector;
import com.torlatra.awidget.pro.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.pro.launcher.LauncherItem2;
import com.torlatra.awidget.pro.launcher.LauncherListAction;
import com.torlatra.awidget.pro.launcher.TestApps;
import com.torlatra.awidget.pro.parts.CustomImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;


/**
 * The settings frame as a launcher widget's settings screen builds it, with three installed apps
 * added through the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Widget id passed in the intent extra and used again to read saved settings back and to
     * reopen the screen for the same widget.
     */
    private static final int WIDGET = 7;
    /**
     * Unsorted, so sorting and dragging give an order different from this one; right after setUp
     * the list shows exactly this order.
     */
    private static final String[] APPS = {"Gamma", "Alpha", "Beta"};

    /**
     * Kept so the recreation test can rebuild the same activity; tests that open a new screen
     * replace only activity, not this controller.
     */
    private ActivityController<ActivityLauncherSettings> controller;
    private ActivityLauncherSettings activity;

    @Before
    public void setUp() {
        // Each app is installed as package com.example.<lower-case name> with the name as its
        // label, matching the keys the picker result sends below.
        for (String app : APPS)
            TestApps.install("com.example." + app.toLowerCase(), app);
        // setup() takes the activity through create, start and resume, so its menu and pages exist
        // before the clicks that follow.
        controller = Robolectric.buildActivity(ActivityLauncherSettings.class,
                new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", WIDGET)).setup();
        activity = controller.get();

        // Add opens the app picker; its answer fills the list.
        shadowOf(activity).clickMenuItem(2);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityAppSelector.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(74, picker.requestCode);
        // One newline-terminated line per app in the form package:package.Main=Label; for Gamma
        // that is com.example.gamma:com.example.gamma.Main=Gamma.
        StringBuilder keys = new StringBuilder();
        for (String app : APPS)
            keys.append("com.example.").append(app.toLowerCase()).append(":com.example.").append(app.toLowerCase()).append(".Main=").append(app).append('\n');
        // The answer goes back through the same intent the picker was started with, under the
        // listSelectedItems extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("listSelectedItems", keys.toString()));
        // Lets posted work finish so the list holds all three items before any test runs.
        idle();
    }

    /**
     * Runs every task queued on the main looper; called after each action whose effect may be
     * posted instead of applied at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the current activity's private persistence field, so after a test reassigns activity
     * it returns the new screen's page; a missing field or failed access becomes an AssertionError
     * rather than a checked exception.
     */
    private SettingsPage page() {
        try {
            java.lang.reflect.Field field = ActivityLauncherSettings.class.getDeclaredField("persistence");
            field.setAccessible(true);
            return (SettingsPage) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Measures and lays the list out on every call, because rows exist as child views only once
     * the list has a size; row() and drag() depend on those children.
     */
    private DragNDropListView list() {
        DragNDropListView list = (DragNDropListView) page().listPage.findViewById(R.id.hs_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Footer views are subtracted from the count, so only the data items at the start are cast to
     * LauncherItem2 and their labels returned in list order.
     */
    private String[] labels() {
        ListView list = list();
        int count = list.getCount() - list.getFooterViewsCount();
        String[] result = new String[count];
        for (int i = 0; i < count; i++)
            result[i] = ((LauncherItem2) list.getItemAtPosition(i)).getLabel();
        return result;
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position; a
     * position that is not laid out gives null.
     */
    private View row(int position) {
        ListView list = list();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then flushes the looper so the
     * confirmed action has taken effect.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The list page is index 1, not 0, of the five pages, and the labels keep the picker's order
     * instead of being sorted.
     */
    @Test
    public void opensOnListPageOfFiveTitledPages() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.page_header_list_items), pager.getAdapter().getPageTitle(1));
        assertEquals(java.util.Arrays.asList(APPS), java.util.Arrays.asList(labels()));
    }

    @Test
    public void saveStoresControlsAndItems() {
        ((CheckBox) page().localPage.findViewById(R.id.hs_cb_transparent_shortcuts)).performClick();
        // The stored value is compared below through the SettingsItem at position 2, not through
        // the index, so the test does not depend on the speed values themselves.
        Spinner speed = (Spinner) page().localPage.findViewById(R.id.hs_sp_animation_speed);
        speed.setSelection(2);

        // Menu item 1 saves: the activity finishes with RESULT_OK after writing settings for the
        // widget.
        shadowOf(activity).clickMenuItem(1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Kernel kernel = Kernel.fromContext(activity);
        // A fresh LauncherListAction reads the stored data for the same widget id, so the asserts
        // check what was persisted, not the screen's own objects.
        LauncherListAction saved = new LauncherListAction(WIDGET, activity, new WidgetSettings(kernel, WIDGET), null);
        assertEquals(3, saved.getPackageNames().size());
        assertTrue(saved.hasFlag(activity, 7));
        assertEquals(String.valueOf(((SettingsItem) speed.getSelectedItem()).value), saved.getSetting(activity, "LocalAnimationSpeed"));
    }

    @Test
    public void removeAsksAndRemovesOneItem() {
        // Captured before removal, so the check below shows that row 0 went and the former second
        // item moved up.
        String second = labels()[1];
        // A click on the row's icon asks for confirmation; nothing is removed until confirm()
        // presses OK.
        row(0).findViewById(R.id.hs_line_icon).performClick();
        confirm();
        assertEquals(2, labels().length);
        assertEquals(second, labels()[0]);
    }

    /**
     * Builds a single-pointer event whose down time and event time are both the current uptime; x
     * and y are in the view's own coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void editDialogSavesTextAndPickedColor() {
        // Kept before the edit; the test expects the dialog to update this same object, whose skin
        // colour is checked at the end.
        LauncherItem2 item = (LauncherItem2) list().getItemAtPosition(1);
        // The row's action area opens the edit dialog, which is then fetched as the latest dialog.
        row(1).findViewById(R.id.hs_line_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Renamed");

        // The swatch opens the colour picker: a touch on the ring's right edge picks red, a tap
        // on the centre confirms it.
        dialog.findViewById(R.id.ccv_skin).findViewById(android.R.id.button1).performClick();
        // The wheel gets a 300x300 layout so the touch coordinates land on it: its centre is
        // (150,150), and (290,150) lies near the right edge on the horizontal line through the
        // centre.
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.main);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        touch(wheel, MotionEvent.ACTION_DOWN, 290, 150);
        // A second ACTION_DOWN at the centre, followed by ACTION_UP there, is the confirming tap,
        // after which the picker must be closed.
        touch(wheel, MotionEvent.ACTION_DOWN, 150, 150);
        touch(wheel, MotionEvent.ACTION_UP, 150, 150);
        assertFalse(picker.isShowing());

        // OK applies the new name and colour; the looper is flushed so the list shows the new
        // label.
        dialog.findViewById(R.id.bt_ok).performClick();
        idle();
        assertEquals("Renamed", labels()[1]);
        // 0xFFFF0000 is opaque red, the colour the right-edge touch picked.
        assertEquals(Integer.valueOf(0xFFFF0000), item.getSkinColor());
    }

    /**
     * Both midpoints are read before any event, from the layout as it is before the drag; down,
     * one move and up all use the same x, which decides whether the press lands on the handle.
     */
    private void drag(int x, int fromRow, int toRow) {
        DragNDropListView list = list();
        int from = row(fromRow).getTop() + row(fromRow).getHeight() / 2;
        int to = row(toRow).getTop() + row(toRow).getHeight() / 2;
        touch(list, MotionEvent.ACTION_DOWN, x, from);
        touch(list, MotionEvent.ACTION_MOVE, x, to);
        touch(list, MotionEvent.ACTION_UP, x, to);
        idle();
    }

    @Test
    public void dragMovesRow() {
        // x=5 is on the handle: moving row 0 (Gamma) onto row 2 turns Gamma, Alpha, Beta into
        // Alpha, Beta, Gamma.
        drag(5, 0, 2);
        assertEquals(java.util.Arrays.asList("Alpha", "Beta", "Gamma"), java.util.Arrays.asList(labels()));
        // The row at the drop target must be visible again once the drag ends.
        assertEquals(View.VISIBLE, row(2).getVisibility());

        // Dropped on a footer row, the item goes last; a press right of the handle drags nothing.
        drag(5, 0, 3);
        // Row 3 is a footer row, so Alpha, now at row 0, goes last: Alpha, Beta, Gamma becomes
        // Beta, Gamma, Alpha.
        assertEquals(java.util.Arrays.asList("Beta", "Gamma", "Alpha"), java.util.Arrays.asList(labels()));
        // x=400 is right of the handle, so no drag starts and Beta stays first.
        drag(400, 0, 2);
        assertEquals("Beta", labels()[0]);
    }

    /**
     * A footer button's tag holds the string resource id of its label; only laid-out children are
     * searched, and no match fails the test.
     */
    private void footer(int label) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.hs_line_footer_action);
            if (button != null && Integer.valueOf(label).equals(button.getTag())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no footer button");
    }

    @Test
    public void footerSortsAndDeletesAll() {
        // Only the ends are checked: from Gamma, Alpha, Beta the sort must put Alpha first and
        // Gamma third.
        footer(R.string.listview_action_sort);
        assertEquals("Alpha", labels()[0]);
        assertEquals("Gamma", labels()[2]);

        // Delete all also asks first; after confirm() the list has no data items, only footers.
        footer(R.string.listview_action_delete_all);
        confirm();
        assertEquals(0, labels().length);
    }

    @Test
    public void controlChangeRedrawsPreview() {
        // The preview's drawable object is kept so a redraw shows up as a different Drawable
        // instance, not as changed pixels.
        ImageView widget = (ImageView) activity.findViewById(R.id.hs_widget_button);
        Drawable before = widget.getDrawable();
        ((CheckBox) page().localPage.findViewById(R.id.hs_cb_hide_title_of_widget_with_image)).performClick();
        assertNotNull(widget.getDrawable());
        assertNotSame(before, widget.getDrawable());

        // The global page is off screen: its spinner reports the change as it would when shown.
        before = widget.getDrawable();
        View global = page().globalPage;
        Spinner style = (Spinner) global.findViewById(R.id.hs_sp_text_style);
        style.setSelection(1);
        // An AT_MOST height lets the page take its natural height, which layout then uses, so the
        // spinner's selected view exists before the listener is called.
        global.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        global.layout(0, 0, 480, global.getMeasuredHeight());
        // Position and id 1 match the setSelection(1) above.
        style.getOnItemSelectedListener().onItemSelected(style, style.getSelectedView(), 1, 1);
        assertNotSame(before, widget.getDrawable());
    }

    @Test
    public void previewTapStartsDemoWithSettings() {
        // The preview tap starts the demo activity for a result, with a request code the test
        // pins.
        activity.findViewById(R.id.hs_image_demo).performClick();
        ShadowActivity.IntentForResult demo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityDemo.class.getName(), demo.intent.getComponent().getClassName());
        assertEquals(5721, demo.requestCode);
        // Both are AnimationParams: the first comes from the kernel, the second from the settings
        // page's list controller.
        com.torlatra.awidget.pro.contracts.AnimationParams snapshot = Kernel.fromContext(activity).getSettings();
        com.torlatra.awidget.pro.contracts.AnimationParams shown = page().getListController().getProvider();
        // Three shortcuts, one for each app added in setUp.
        assertEquals(3, snapshot.getShortcuts().size());
        // The snapshot answers every value getter as the preview's settings do.
        for (java.lang.reflect.Method getter : com.torlatra.awidget.pro.contracts.AnimationParams.class.getMethods()) {
            // Because && binds tighter than ||, only getters returning a primitive other than
            // void, or a String, are compared; a getter with parameters is called with the single
            // argument false.
            Class<?> type = getter.getReturnType();
            if (type.isPrimitive() && type != void.class || type == String.class) {
                Object[] args = getter.getParameterTypes().length == 0 ? new Object[0] : new Object[]{false};
                try {
                    // The getter's name is the assertion message, so a mismatch names the value
                    // that differs.
                    assertEquals(getter.getName(), getter.invoke(shown, args), getter.invoke(snapshot, args));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }

        // The demo is built from the intent the settings screen sent, so it sees the same extras.
        ActivityController<ActivityDemo> demoRun = Robolectric.buildActivity(ActivityDemo.class, demo.intent).setup();
        View content = ((android.view.ViewGroup) demoRun.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof AnimatedSurfaceView);
        // The click must not throw; nothing about it is asserted.
        content.performClick();

        // Left and opened again, the preview still drops the painter's cells when it pauses.
        demoRun.pause().stop().restart().start().resume();
        // The renderer and its painter are private fields read by reflection; drawing once onto a
        // 400x400 bitmap makes the painter ready, so the pause that follows has cells to drop.
        com.torlatra.awidget.pro.draw.ScreenRenderer renderer = ReflectionHelpers.getField(content, "renderer");
        renderer.draw(new android.graphics.Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)), false);
        com.torlatra.awidget.pro.draw.ShortcutsPainter painter = ReflectionHelpers.getField(renderer, "layout");
        assertTrue(painter.isReady());
        demoRun.pause();
        assertFalse(painter.isReady());
    }

    /**
     * Populates the list's rows, then checks up to three image buttons per row; a button matches
     * when it is visible and its ImageRow tag has a title at that slot equal to title. Returns
     * null when none matches, which the test uses to show an image is gone.
     */
    private static View imageButton(ListView images, String title) {
        shadowOf(images).populateItems();
        int[] ids = {R.id.sid_image1, R.id.sid_image2, R.id.sid_image3};
        for (int i = 0; i < images.getChildCount(); i++)
            for (int slot = 0; slot < ids.length; slot++) {
                View button = images.getChildAt(i).findViewById(ids[slot]);
                ImageRow row = (ImageRow) button.getTag();
                if (button.getVisibility() == View.VISIBLE && row != null && slot < row.titles.length && title.equals(row.titles[slot]))
                    return button;
            }
        return null;
    }

    /** "Choose an image…" in the image dialog, answered as the gallery's crop does: a blue PNG in the given file. */
    private String chooseImage() throws java.io.IOException {
        View button = page().localPage.findViewById(R.id.hs_bt_widget_image);
        button.performClick();
        // The custom-image button starts a crop request whose EXTRA_OUTPUT names the file to fill.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_custom_image).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        android.net.Uri file = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A 40x40 bitmap filled with opaque blue is written as a PNG to that path before the
        // result arrives.
        Bitmap png = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        png.eraseColor(0xFF0000FF);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file.getPath())) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the same file as its data.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(file));
        // After the result, the image button's tag holds the chosen image's key, which the caller
        // turns into a display name.
        return (String) button.getTag();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void chosenImageIsDrawnListedDeletedAndRemovedWithItsWidget() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Kernel kernel = Kernel.fromContext(activity);
        // The key the image dialog lists for the chosen image: its display name passed through
        // makeKey with a null second argument.
        String custom = CustomImages.makeKey(CustomImages.getDisplayName(kernel, chooseImage()), null);
        // Saving through menu item 1 renders the widget bitmap that is read back next.
        shadowOf(activity).clickMenuItem(1);
        Bitmap widget = new com.torlatra.awidget.pro.WidgetBitmapHolder(WIDGET, kernel).getBitmap();
        // The centre pixel must be clearly blue, with its blue channel more than 80 above its red;
        // the hex value is the failure message.
        int centre = widget.getPixel(widget.getWidth() / 2, widget.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), android.graphics.Color.blue(centre) > android.graphics.Color.red(centre) + 80);

        // The widget's settings opened again list it in the image dialog; a long press deletes it.
        // (Robolectric prepares a managed dialog only once, so a new screen shows the new list.)
        activity = Robolectric.buildActivity(ActivityLauncherSettings.class,
                new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", WIDGET)).setup().get();
        View button = page().localPage.findViewById(R.id.hs_bt_widget_image);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView images = (ListView) dialog.findViewById(R.id.sid_listview);
        imageButton(images, custom).performLongClick();
        confirm();
        assertNull(imageButton(images, custom));
        // Deleting from the dialog removes the stored image as well, leaving none saved.
        assertEquals(0, CustomImages.countSavedImages(kernel));
        // Clicking the entry titled "0" sets the button's tag to that title and closes the dialog.
        imageButton(images, "0").performClick();
        assertEquals("0", button.getTag());
        assertFalse(dialog.isShowing());

        // one chosen again goes with its widget
        chooseImage();
        assertEquals(1, CustomImages.countSavedImages(kernel));
        // Deleting the widget through the provider removes the image chosen for it, so the count
        // drops back to 0.
        new com.torlatra.awidget.pro.AWidgetProvider().onDeleted(kernel, new int[] { WIDGET });
        assertEquals(0, CustomImages.countSavedImages(kernel));
    }

    @Test
    public void aboutLinksStartIntents() {
        // Both links start activities without a result: the blog as a VIEW intent, the contact
        // link as a mail intent with a fixed address and subject.
        page().aboutPage.findViewById(R.id.hs_about_blog).performClick();
        Intent blog = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        page().aboutPage.findViewById(R.id.hs_about_contact_us).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("feedback@widgetdev.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("AWFeedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void colorEditorResultAppliesOnOkOnly() {
        // The button's tag is the colour map the screen edits, and the results below change it in
        // place; its serialized form is kept for comparison.
        View button = page().globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
        button.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(76, editor.requestCode);
        android.util.SparseIntArray colors = (android.util.SparseIntArray) button.getTag();
        String before = AutoColorsUtils.serializeColors(colors);
        // A cancelled result is ignored even when it carries data, so the map keeps its old
        // content.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, new Intent().putExtra("com.torlatra.aw.aeacv", "200:-1"));
        assertEquals(before, AutoColorsUtils.serializeColors(colors));
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("com.torlatra.aw.aeacv", "200:-1"));
        // With OK the text 200:-1 replaces the map, which then serializes as that entry followed
        // by a newline.
        assertEquals("200:-1\n", AutoColorsUtils.serializeColors(colors));
        // An emptied map comes back as no text and clears the colours.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("com.torlatra.aw.aeacv", (String) null));
        assertEquals(0, colors.size());
    }

    @Test
    public void colorsDeselectedAndSavedStayEmptyWhenReopened() {
        page().globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors).performClick();
        Intent toEditor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Runs the real editor on the intent the screen sent; menu item 1 and then OK produce the
        // result that is handed back to the settings screen unchanged.
        ActivityEditAutoColors editor = Robolectric.buildActivity(ActivityEditAutoColors.class, toEditor).setup().get();
        shadowOf(editor).clickMenuItem(1);
        editor.findViewById(R.id.bt_ok).performClick();
        shadowOf(activity).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Saving persists the map the editor returned.
        shadowOf(activity).clickMenuItem(1);

        activity = Robolectric.buildActivity(ActivityLauncherSettings.class,
                new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", WIDGET)).setup().get();
        page().globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors).performClick();
        // A new screen for the same widget sends no colour text to the editor, so the saved empty
        // map is read back as empty.
        assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("com.torlatra.aw.aeacv"));
    }

    /**
     * The local and global pages each have a speed spinner with the same id; different positions
     * and a name are set so each value can be seen to survive recreation on its own page.
     */
    @Test
    public void rotationKeepsLocalAndGlobalValuesApart() {
        ((Spinner) page().localPage.findViewById(R.id.hs_sp_animation_speed)).setSelection(1);
        ((Spinner) page().globalPage.findViewById(R.id.hs_sp_animation_speed)).setSelection(3);
        ((EditText) page().localPage.findViewById(R.id.hs_ed_name)).setText("Mine");

        // recreate() destroys and rebuilds the activity through the same controller, as a rotation
        // does; activity is reassigned so page() reads the new instance.
        activity = controller.recreate().get();

        assertEquals(1, ((Spinner) page().localPage.findViewById(R.id.hs_sp_animation_speed)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) page().globalPage.findViewById(R.id.hs_sp_animation_speed)).getSelectedItemPosition());
        assertEquals("Mine", ((EditText) page().localPage.findViewById(R.id.hs_ed_name)).getText().toString());
        // The three picked items are restored as well.
        assertEquals(3, labels().length);
    }
}
