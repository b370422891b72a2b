/*
 * Static helpers shared by the widget settings screens. They wire the drag-and-drop list, build
 * and dispatch the options menu, open the color editor and the image picker dialog, and finish
 * widget configuration. onActivityResult routes results by request code: 76 comes from the color
 * editor, 74 and 75 from list selection, 90 and 91 from image sources, and 5721 separately. Most
 * paths end by calling setSelectedId, setBackupId or a flag setter on the activity, which must
 * implement SettingsBundle for those casts to succeed. Several helpers first check that the page
 * is still attached through getActivity.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemListAdapterHost;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.external.DragNDropListView;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.parts.BitmapLoader;
import com.torlatra.awidget.pro.parts.IconGridRenderer;
import com.torlatra.awidget.pro.parts.ViewHider;
import com.torlatra.awidget.pro.utils.Navigator;

import java.util.ArrayList;

public final class SettingsActions {

    /**
     * The adapter must implement DropListener, because AdapterDropListener forwards drops to it
     * through a cast.
     */
    public static void bindDragList(final SettingsPage dest, final int listId, final ArrayAdapter<?> adapter) {
        dest.getActivity();
        DragNDropListView list = (DragNDropListView)dest.listPage.findViewById(listId);
        list.setAdapter(adapter);
        list.setDropListener(new AdapterDropListener(dest, adapter));
        list.setRemoveListener(new AdapterRemoveListener(adapter, dest));
        list.setDragListener(new ViewHider());
    }

    /**
     * Adds two always-shown action items with ids 1 and 2, both titled with the platform "ok"
     * string. onOptionsItemSelected dispatches on these same ids.
     */
    public static void createOptionsMenu(SherlockActivity holder, Menu menu) {
        // item 1: save, item 2: save as
        menu.add(Menu.NONE, 1, 1, android.R.string.ok)
                .setIcon(R.drawable.a1_navigation_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, 2, 1, android.R.string.ok)
                .setIcon(R.drawable.a5_content_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Item 1 sets the finish flag to true and item 2 sets the open-selector flag to false. Any
     * other id returns false, so the caller can handle it.
     */
    public static boolean onOptionsItemSelected(SherlockActivity holder, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                ((SettingsBundle)holder).setFinishFlag(true);
                return true;
            case 2:
                ((SettingsBundle)holder).setOpenSelectorFlag(false);
                return true;
        }
        return false;
    }

    public static void notifyAdapterOnResult(Activity act, ArrayAdapter<?> adapter, int resultCode) {
        // Only a cancelled result redraws the list; OK and all other codes leave the adapter as it
        // is.
        if (resultCode == Activity.RESULT_CANCELED) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the image dialog, stores the picked image path on the image button,
     * shows its name and requests a widget update.
     * @param source path to the picked image
     */
    public static void showImageStatus(final SettingsPage owner, String source) {
        Activity ctx = owner.getActivity();
        // Does nothing when the page is no longer attached to an activity.
        if (ctx != null) {
            // Closes dialog 79, the image picker opened from onButtonClick.
            ctx.dismissDialog(79);
            final Button view = (Button)owner.localPage.findViewById(R.id.hs_bt_widget_image);
            // The picked path is kept in the image button's tag, and its display name goes into
            // the status text.
            view.setTag(source);
            TextView status = (TextView)owner.localPage.findViewById(R.id.hs_widget_image_status);
            status.setText(CustomImages.getDisplayName(owner.kernel, source));
            ((SettingsBundle)ctx).setSelectedId(3);
        }
    }

    /**
     * Creates the image picker dialog for dialog id 79, otherwise returns null.
     */
    public static Dialog createDialog(Activity dest, int id) {
        // 79 is the only dialog id built here; every other id gets null.
        if (id == 79)
            return ImagePicker.createDialog(dest);
        return null;
    }

    public static void finishWidgetConfig(Activity dest, ItemListController<?> controller, WidgetConfig widgetConfig, boolean success)
    {
        // The configured type is read up front so it can be compared with the widget recreated
        // below.
        int widgetType = widgetConfig.getType();
        Kernel kernel = Kernel.fromContext(dest);
        if (success)
        {
            // Settings are transferred and the custom image slot is migrated before the widget is
            // recreated, so the refresh runs after the new settings are in place.
            controller.transferSettings(false);
            CustomImages.migrateSlotKey(dest, widgetConfig, widgetConfig.variant);

            WidgetConfig refreshWidgetConfig = WidgetFactory.createWidget(kernel, widgetConfig.variant);
            // The refresh runs only if recreation succeeds and gives the same type. If the type
            // differs, nothing is refreshed, but the result and the broadcast below are still
            // sent.
            if (refreshWidgetConfig != null && widgetType == refreshWidgetConfig.getType())
                WidgetFactory.refreshWidget(kernel, refreshWidgetConfig);
        }
        // The result always carries the widget id, with RESULT_OK on success and RESULT_CANCELED
        // otherwise.
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.variant);
        dest.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);

        // The update broadcast is sent on both success and failure.
        Navigator.sendWidgetUpdateBroadcast((Context) dest, widgetConfig.variant);
    }

    /**
     * Passes the given position to the page's preview, if the page is attached and has one.
     */
    public static <T> void notifyWidgetUpdate(final SettingsPage dest, WidgetConfig widget, int flags) {
        Activity act = dest.getActivity();
        // Nothing happens if the page is detached or has no list controller.
        if (act != null) {
            DemoPreview demo = dest.getListController();
            if (demo  != null)
                demo.applyChanges(flags);
        }
    }
    /**
     * Create preview for this widget image as Bitmap.
     */
    public static Bitmap createPreviewBitmap(final SettingsPage owner, WidgetConfig widget, AnimationParams params) {
        final Activity ctx = owner.getActivity();
        // Returns null when the page is detached.
        if (ctx != null)
            return ImagePicker.renderPreview(Kernel.fromContext(ctx), widget, params);
        else
            return null;
    }

    /**
     * Handles results of shortcuts/containers activities. On success adds the selected items,
     * on cancel with propagateCancel set closes the screen unsaved. Always requests an update.
     * @param propagateCancel
     * @param resultCode
     * @param data
     */
    public static void handleListResult(boolean propagateCancel, int resultCode, Intent data, ItemListController<?> controller,
                                         SettingsBundle dest) {
        // OK with data reads newline-separated item keys from the "listSelectedItems" extra.
        // Trimming first means a trailing newline adds no empty key, so "a\nb\n" becomes ["a",
        // "b"].
        if (resultCode == Activity.RESULT_OK && data != null) {
            String resultStr = data.getExtras().getString("listSelectedItems");
            if (resultStr != null) {
                String[] itemKeys = resultStr.trim().split("\n");
                controller.addItems(itemKeys);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && propagateCancel) {
            dest.setFinishFlag(false);
        }
        // Runs for every result code.
        dest.setSelectedId(3);
    }

    public static void onButtonClick(Activity context, Button button) {
        switch (button.getId()) {
            case R.id.hs_bt_map_phone_types_to_colors:
                Intent intent = new Intent(context, ActivityEditAutoColors.class);
                // The button's tag holds the current color map. When it is null the extra is left
                // out; when the map is empty, serializeColors puts null under the key.
                final SparseIntArray colors = (SparseIntArray) button.getTag();
                if (colors != null)
                    intent.putExtra("com.torlatra.aw.aeacv", AutoColorsUtils.serializeColors(colors));
                // Request code 76 brings the result back to the 76 case in onActivityResult.
                context.startActivityForResult(intent, 76);
                break;
            case R.id.hs_bt_widget_image:
                // showDialog(79) leads to createDialog, which builds the image picker.
                context.showDialog(79);
                break;
        }
    }

    public static void onActivityResult(Activity context, ItemListController<?> controller, int flags, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 76:
                // The color editor result is applied only on OK; Cancel keeps the previous colors.
                if (resultCode == Activity.RESULT_OK)
                    restoreColorsFromIntent(context, controller, data);
                break;
            case 74:
            case 75:
                // Only request 75 passes propagateCancel, so cancelling request 74 keeps the
                // screen open.
                handleListResult(requestCode == 75, resultCode,
                                  data, controller, (SettingsBundle)context);
                break;
            case 90:
            case 91:
                // image picked from one of the image sources
                final String source = ImagePicker.handleActivityResult(context, requestCode, resultCode, data, flags);
                // Only a non-null path from the picker is stored.
                if (source != null) {
                    ((SettingsBundle)context).setBackupId(source);
                }
                break;
            case 5721:
                ((SettingsBundle)context).setSelectedId(8195);
                break;
        }
    }

    /**
     * Restores the colors returned by ActivityEditAutoColors into the tag of the colors button
     * and requests a widget update.
     */
    public static void restoreColorsFromIntent(Activity context, ItemListController<?> controller, Intent data) {
        if (data != null) {
            // The colors button is looked up on the global page of the controller's host. Its tag
            // must already hold the SparseIntArray that is updated in place below.
            View button = controller.host.globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);

            SparseIntArray colors = (SparseIntArray)button.getTag();
            String string = data.getExtras().getString("com.torlatra.aw.aeacv");

            // The returned map replaces the previous one; an empty map comes back as null.
            colors.clear();
            // When the editor returns null, parseColors ignores it and the map stays empty after
            // the clear.
            AutoColorsUtils.parseColors(string, colors);

            ((SettingsBundle)context).setSelectedId(3);
        }
    }

    /**
     * Fills the image picker dialog with the bookmark images of the list controller's items.
     * @param id dialog id, only 79 is handled
     * @param controller    list controller (ShortcutsController or ContainerController).
     * @param <T>
     */
    public static <T> void showBookmarkDialog(final int id, Dialog dlg, final ItemListController<T> controller,
                                              WidgetConfig widget, final SettingsPage dest,
                                              final ItemListAdapterHost<T> paramsp, final BitmapLoader<T> selectionCallback,
                                              int flags) {
        Activity ctx = dest.getActivity();
        // Only dialog 79 is filled, and only while the page is attached.
        if (ctx != null && id == 79) {
            ArrayList<T> items = controller.getItems();
            ArrayList<String> labels = IconGridRenderer.buildCodeList(items.size());
            // "*bookmarks" is inserted at index 0, so every generated code shifts one place later
            // in the label list.
            labels.add(0, "*bookmarks");
            // The picked image goes to a StringSelectionListener, which stores it through
            // setBackupId on the page's settings activity.
            ImagePicker.setupDialog(ctx, dlg,
                    ImageRow.buildRows(new ItemBitmapProvider<T>(dest.kernel, items, selectionCallback, paramsp.getHelper()),
                            labels, createPreviewBitmap(dest, widget, paramsp.getHelper()), true),
                    new StringSelectionListener(dest), true, flags, null);
        }
    }

}
