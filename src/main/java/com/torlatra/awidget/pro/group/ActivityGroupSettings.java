/*
 * Runs the configuration screen of a group widget. onCreate decodes the widget id and builds
 * GroupWidget, SubWidgetManager and SwapClicksSettings around one SettingsPage. On resume it
 * either opens the first contact selection or starts icon loading. Results from the contact
 * selector, the sub-widget editor, the image picker and the color restore come back through
 * onActivityResult by request code. SubWidgetManager owns each sub-widget's XML state and icon
 * bitmaps, and the activity swaps list items for rebuilt ones and re-renders their icons. The item
 * list and the dirty sub-widget XML survive recreation through the saved-instance Bundle.
 */
package com.torlatra.awidget.pro.group;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.cache.BitmapCacheLoader;
import com.torlatra.awidget.pro.parts.ActivitySelectContacts;
import com.torlatra.awidget.pro.settings.ImagePicker;
import com.torlatra.awidget.pro.settings.SettingsActions;
import com.torlatra.awidget.pro.settings.SettingsPage;
import com.torlatra.awidget.pro.settings.ViewSettings;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Settings screen for a group widget. It edits the list of sub-widget items, takes contact picks
 * and sub-widget editor results, and receives background-loaded item bitmaps through
 * onResult.
 */
public class ActivityGroupSettings extends SherlockActivity implements ResultCallback<HashMap<GroupItem, Bitmap>>, SettingsBundle {
    /**
     * Page wrapper shared by the list controller, the view settings and the menu and dialog
     * helpers; its localPage holds the name field and the widget-image button looked up below.
     */
    private SettingsPage settingsHolder;
    private GroupWidget widgetData;
    private SwapClicksSettings listController;
    /**
     * Background icon loader started in onResume and null while paused; any earlier run is
     * cancelled before a replacement starts.
     */
    private BitmapLoader contactObserver = null;
    /**
     * Per-id icon memo; an entry is dropped when its item is rebuilt, and the whole memo is
     * cleared in onPause.
     */
    private SubWidgetBitmapProvider bitmapCache;
    /**
     * False means the widget-image tag still has to be set; onResult sets the tag once and then
     * flips this to true.
     */
    private boolean pendingTagUpdate = true;
    /**
     * True from a first-time create until the result for request 75 arrives; while it holds,
     * onResume launches the selector instead of loading icons.
     */
    private boolean pendingContactPick;
    /**
     * Holds the absolute value of the id extra, so it is never negative.
     */
    private int widgetId;
    private boolean createMode;
    /**
     * Package-visible; SubWidgetBitmapProvider reads it to get the helper used for fallback icons.
     */
    SubWidgetManager buttonManager;
    /**
     * Set when the activity was opened directly on one sub-widget's editor, so that the editor's
     * result ends the activity.
     */
    private boolean editingSubWidget = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated from here on use it.
        int theme = Kernel.getAppTheme();
        setTheme(theme);

        super.onCreate(savedInstanceState);
        settingsHolder = new SettingsPage(this);
        bitmapCache = new SubWidgetBitmapProvider(this);
        Intent startupIntent = getIntent();
        int rawWidgetId = startupIntent.getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");

        String backupSource = getIntent().getExtras().getString("com.torlatra.awidget.pro.appBackupId");

        // a negative widget id means the widget is being created
        createMode = rawWidgetId < 0;

        // For example, a raw id of -12 gives createMode true and widgetId 12, while 12 gives
        // createMode false and the same widgetId; 0 stays 0 and is not create mode.
        widgetId = rawWidgetId > 0 ? rawWidgetId : -rawWidgetId;
        widgetData = new GroupWidget(widgetId, this, new WidgetSettings(Kernel.fromContext(this), widgetId), backupSource);
        ViewSettings<GroupItem> pageSettings = new ViewSettings<GroupItem>(settingsHolder, widgetData, null);
        buttonManager = new SubWidgetManager(this, widgetData, pageSettings);
        listController = new SwapClicksSettings(settingsHolder, widgetData, buttonManager);
        pageSettings.setItems(listController.getItems());
        // Only a brand-new widget that is not restored from a backup starts by opening the contact
        // selector (request 75), and only on its first start, not when the activity is recreated.
        pendingContactPick = createMode && backupSource == null && savedInstanceState == null;
        // The widget-image tag update is owed only in the contact-selection flow; every other
        // start begins with it marked done.
        pendingTagUpdate = !pendingContactPick;
        String step = getIntent().getExtras().getString("com.torlatra.awidget.pro.appSubWidgetId");
        if (step != null) {
            // A non-numeric sub-widget id throws NumberFormatException here; an id that matches no
            // item opens nothing.
            int subWidgetId = Integer.parseInt(step);
            for (GroupItem button : listController.getItems()) {
                if (button.id == subWidgetId) {
                    editingSubWidget = true;
                    // The editor reports back as request 80, and editingSubWidget makes that
                    // result finish this activity.
                    buttonManager.openEditor(this, button);
                    break;
                }
            }
        }
        listController.transferSettings(true);
        settingsHolder.bindList(widgetData, listController.getAdapter(), pageSettings);
    }

    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume, so once request 75 has returned this
        // flag is false and icon loading starts instead of a second selector launch.
        if (pendingContactPick) {
            setOpenSelectorFlag(true);
        } else {
            if (contactObserver != null) {
                contactObserver.cancel(false);
            }
            // The loader is given the current item list and this activity; its bitmaps come back
            // through onResult.
            contactObserver = new BitmapLoader(listController.getItems(), this);
            contactObserver.start(getKernel());
        }
        super.onResume();
        // Value 3 is the one passed after most list changes in this class; setSelectedId tests it
        // against mask 2 before notifying the adapter.
        setSelectedId(3);
    }

    @Override
    protected void onPause() {
        // The loader is cancelled and dropped here, so onResume always starts a new one.
        if (contactObserver != null) {
            contactObserver.cancel(false);
            contactObserver = null;
        }
        super.onPause();
        settingsHolder.onResume();
        // Clearing the memo makes the next load read every icon again.
        bitmapCache.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        settingsHolder.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null)
            SettingsActions.createOptionsMenu(this, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            SettingsActions.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the page state, two kinds of keys are written. ListItems holds the serialized
        // item list. Item<id> holds one string for each id key from ItemListCodec.collectValues,
        // for example Item12 for item 12. collectStates only returns XML for dirty sub-widgets.
        settingsHolder.saveState(outState);
        ArrayList<GroupItem> buttons = listController.getItems();
        SparseArray<String> actions = ItemListCodec.collectValues(buttons, buttonManager.collectStates(buttons));
        outState.putString("ListItems", ItemListCodec.serializeItems(this, buttons));
        for (int i = 0; i < actions.size(); i++) {
            outState.putString("Item" + actions.keyAt(i), actions.valueAt(i));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        settingsHolder.restoreState(savedInstanceState);
        // Without ListItems, only the page state is restored and the current list is kept.
        if (savedInstanceState.containsKey("ListItems")) {
            ArrayList<GroupItem> actions = new ArrayList<GroupItem>();
            ItemListCodec.parseItems(this, actions, savedInstanceState.getString("ListItems"), 0);
            for (int i = 0; i < actions.size(); i++) {
                GroupItem item = actions.get(i);
                String k = "Item" + item.id;
                // A saved Item<id> string replaces the parsed item with one rebuilt by
                // createEntry, which also registers its sub-widget state again as dirty so the
                // next save writes it. The stale icon is dropped and a new one is rendered; if
                // createEntry yields null, the parsed item stays.
                if (savedInstanceState.containsKey(k)) {
                    item = buttonManager.createEntry(item.id, savedInstanceState.getString(k));
                    if (item != null) {
                        bitmapCache.removeBitmap(item.id);
                        actions.remove(i);
                        actions.add(i, item);
                        buttonManager.cacheBitmap(item.id, BitmapCacheLoader.renderGroupIcon(settingsHolder.kernel, item));
                    }
                }
            }
            listController.replaceItems(actions);
        }
        listController.getAdapter().notifyDataSetChanged();
        setSelectedId(3);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        String backupId;
        int appWidgetId;
        switch (reqCode) {
            // 74 adds contacts to the list, 75 is the first contact selection
            case 74:
            case 75:
                // The flag is cleared before the result code is checked, so onResume stops
                // relaunching the selector whatever the outcome.
                if (reqCode == 75) {
                    pendingContactPick = false;
                }

                if (resultCode == RESULT_OK) {
                    String source = data.getExtras().getString("listSelectedItems");
                    if (source != null) {
                        source = source.trim();
                        // Selections arrive as one newline-separated string; trim removes leading
                        // and trailing line breaks, so "3:a\n7:b\n" gives two entries and no empty
                        // one.
                        String[] items = source.split("\n");
                        listController.addItems(items);
                    }

                    if (reqCode == 75) {
                        // Only the first selection may carry a group name, which is copied into
                        // the name field.
                        String name = data.getExtras().getString("com.torlatra.awidget.pro.utils.ActivitySelectContacts.GroupName");
                        if (name != null) {
                            EditText label = (EditText) settingsHolder.localPage.findViewById(R.id.hs_ed_name);
                            label.setText(name);
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling the first selection ends the activity with flush false;
                    // cancelling a later add leaves the screen open.
                    if (reqCode == 75) {
                        setFinishFlag(false);
                    }
                }
                setSelectedId(3);
                break;
            // result of the sub-widget editor
            case 80:
                if (resultCode == RESULT_OK) {
                    appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    String xml = data.getExtras().getString("SubWidgetXML");
                    if (xml != null) {
                        // The index is taken before createEntry so the rebuilt item goes back at
                        // the same position. An id that is not in the list still gets its state
                        // replaced, but the list is left unchanged.
                        int dataIndex = indexOfItem(appWidgetId);
                        GroupItem item = buttonManager.createEntry(appWidgetId, xml);
                        if (item != null && dataIndex != -1) {
                            listController.getAdapter().notifyDataSetChanged();
                            bitmapCache.removeBitmap(appWidgetId);
                            listController.getItems().remove(dataIndex);
                            listController.getItems().add(dataIndex, item);
                            buttonManager.cacheBitmap(appWidgetId, BitmapCacheLoader.renderGroupIcon(settingsHolder.kernel, item));
                            setSelectedId(3);
                        }
                        // The list is marked changed whenever XML came back, even when no item was
                        // swapped.
                        listController.markChanged(true);
                    }
                }
                // When the activity was opened straight into one sub-widget's editor, any editor
                // result finishes it, with flush only on RESULT_OK.
                if (editingSubWidget) {
                    setFinishFlag(resultCode == RESULT_OK);
                }
                break;
            case 90:
            case 91:
                if (resultCode == RESULT_OK) {
                    // Both image-picker request codes go to ImagePicker, and a non-null id is
                    // shown as the image status.
                    backupId = ImagePicker.handleActivityResult(this, reqCode, resultCode, data, widgetId);
                    if (backupId != null)
                        setBackupId(backupId);
                }
                break;
            case 5721:
                setSelectedId(8195);
                break;
            case 76:
                if (resultCode == RESULT_OK) {
                    SettingsActions.restoreColorsFromIntent(this, listController, data);
                }
                break;
        }
    }

    /**
     * Sets the tag of the widget-image button: empty when none of the first four items has a
     * bitmap cached in buttonManager, otherwise a fixed non-empty tag. For example, with six items
     * only indices 0 to 3 are checked, and one cached icon among them is enough.
     */
    private void updateWidgetImageTag() {
        ArrayList<GroupItem> buttons = listController.getItems();
        int length = buttons.size() > 4 ? 4 : buttons.size();
        int count = 0;

        // count the first (up to four) items that already have an icon
        for (int i = 0; i < length; i++) {
            if (buttonManager.hasBitmap(buttons.get(i).id))
                count++;
        }

        String tag;
        if (count == 0) {
            tag = "";
        } else
            tag = "x0123";

        settingsHolder.localPage.findViewById(R.id.hs_bt_widget_image).setTag(tag);
    }

    /**
     * Linear search by sub-widget id that returns the first match or -1; callers must check for -1
     * before indexing.
     */
    private int indexOfItem(int itemId) {
        ArrayList<GroupItem> items = listController.getItems();
        for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
            GroupItem item = items.get(i);
            if (item.id == itemId)
                return i;
        }
        return -1;
    }

    @Override
    public void setOpenSelectorFlag(boolean flag) {
        // true requests 75, the first selection, whose result may also set the group name or end
        // the activity; false requests 74, which only adds contacts.
        Intent activity = new Intent(this, ActivitySelectContacts.class);
        activity.setAction(Intent.ACTION_PICK);
        activity.putExtra("SELECT_MULTI_CONTACT_MODE", "1");
        startActivityForResult(activity, flag ? 75 : 74);
    }

    @Override
    public void setTabIndex(int index) {
        SettingsActions.notifyAdapterOnResult(this, listController.getAdapter(), index);
    }

    @Override
    public void setFinishFlag(boolean flush) {
        // Finishing always closes the activity; the creation event is tracked only for a new
        // widget closed with flush true, and it reports the current item count.
        SettingsActions.finishWidgetConfig(this, listController, widgetData, flush);
        if (createMode && flush) {
            Analytics.trackWidgetCreated(1, listController.getItems().size());
        }
        finish();
    }

    @Override
    public void setBackupId(String backupId) {
        SettingsActions.showImageStatus(settingsHolder, backupId);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return SettingsActions.createDialog(this, id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog contents are filled from the current list, sub-widget states and icon memo each
        // time a dialog is about to be shown.
        SettingsActions.showBookmarkDialog(id, dialog, listController, widgetData, settingsHolder, buttonManager, bitmapCache, widgetId);
        super.onPrepareDialog(id, dialog);
    }

    public final Kernel getKernel() {
        // Looked up from the context on every call rather than stored.
        return Kernel.fromContext(this);
    }

    @Override
    public void setSelectedId(int flags) {
        // Only flags that ValueUtils.hasAnyFlag matches against mask 2 also refresh the list and
        // drop rendered icons; every call then forwards the flags to the widget update.
        if (ValueUtils.hasAnyFlag(2, flags)) {
            listController.getAdapter().notifyDataSetChanged();
            buttonManager.getIconCacheView().clearCache();
        }
        SettingsActions.notifyWidgetUpdate(settingsHolder, widgetData, flags);
    }

    @Override
    public void onResult(HashMap<GroupItem, Bitmap> result) {
        Set<Map.Entry<GroupItem, Bitmap>> entrySet = result.entrySet();
        // Entries with a null bitmap are skipped, so a failed load leaves any earlier cached
        // bitmap in place.
        for (Map.Entry<GroupItem, Bitmap> entry : entrySet) {
            if (entry.getValue() != null) {
                buttonManager.cacheBitmap(entry.getKey().id, entry.getValue());
            }
        }
        buttonManager.refreshIcons();
        listController.getAdapter().notifyDataSetChanged();
        // Runs at most once while the update is owed: the tag is set on the first result that
        // arrives with a non-empty list, and then it is marked done.
        if (!pendingTagUpdate && listController.getItems().size() != 0) {
            updateWidgetImageTag();
            pendingTagUpdate = true;
        }
    }

    @Override
    public void onChangeSettingsParam(View button) {
        // The flags passed on are the category that listController assigns to the changed view's
        // id.
        setSelectedId(listController.getViewCategory(button.getId()));
    }

    @Override
    public void onButtonClicked(Button button) {
        SettingsActions.onButtonClick(this, button);
        setSelectedId(3);
    }

    @Override
    public void refresh() {
        listController.refreshShortcuts();
    }

    @Override
    public void onFooterAction(View button) {
        listController.onListAction(button);
    }

    @Override
    public FacadeIconRenderer getSettingsView() {
        return buttonManager.getIconCacheView();
    }
}
