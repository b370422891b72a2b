/*
 * Configures a bookmark grid widget. onCreate reads the widget id and an optional backup id from
 * the launching intent and builds a GridWidget settings object. It wraps that object in a
 * BookmarkAdapter and an ItemListController, which hold the editable bookmark list, and binds the
 * list into a SettingsPage. setOpenSelectorFlag opens the bookmark selector for a result, sending
 * the current list as newline-separated JSON, and the reply is passed with the list to
 * SettingsActions.onActivityResult. Most SettingsBundle callbacks forward to SettingsActions, and
 * setSelectedId is the shared refresh step after edits. Across rotation the list is kept in the
 * saved state as the same JSON text.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.parts.BitmapLoader;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.SettingsActions;
import com.torlatra.awidget.pro.settings.SettingsPage;
import com.torlatra.awidget.pro.settings.ViewSettings;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

public class ActivityBookmarkSettings extends SherlockActivity implements ResultCallback<Void>, SettingsBundle {

    /**
     * Per-widget settings built in onCreate. They are shared with the list controller, the dialog
     * setup, the finish step and the widget update notifications.
     */
    private GridWidget widgetSettings;
    SettingsPage menuHelper;
    /**
     * Backs the list controller and owns the bitmap cache that setSelectedId clears and
     * getSettingsView returns.
     */
    private BookmarkAdapter xmlStore;
    private ItemListController<Bookmark> bookmarkList;
    private BitmapLoader<Bookmark> iconProvider;
    /**
     * Never negative, because the sign of the incoming extra carries the open-selector request
     * instead of the id.
     */
    private int appWidgetId;
    /**
     * While true, every onResume opens the selector again. Only a result for request code 75
     * clears it.
     */
    private boolean autoOpenPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to this activity's
        // window.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        menuHelper = new SettingsPage(this);

        Intent originalIntent = getIntent();
        // getExtras() returns null when the intent has no extras, so the launcher must always
        // supply both values.
        int appWidgetId = originalIntent.getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");
        String backupId = originalIntent.getExtras().getString("com.torlatra.awidget.pro.appBackupId");

        // a negative id asks to open the bookmark selector right away
        boolean openSelectorFlag = appWidgetId < 0;
        // For example, an extra of -42 gives openSelectorFlag true and id 42, an extra of 42 gives
        // false and 42, and 0 stays 0 with no auto-open.
        this.appWidgetId = appWidgetId > 0 ? appWidgetId : -appWidgetId;

        // data provider
        widgetSettings = new GridWidget(this.appWidgetId, this, new WidgetSettings(Kernel.fromContext(this), this.appWidgetId), backupId);

        // Built before the item list exists, because the adapter needs it first. Its items are
        // attached once the controller below has been created.
        ViewSettings<Bookmark> facadeSettings = new ViewSettings<Bookmark>(menuHelper,
                widgetSettings,
                null);

        this.xmlStore = new BookmarkAdapter(this, widgetSettings, facadeSettings);
        bookmarkList = new ItemListController<Bookmark>(menuHelper, widgetSettings, xmlStore);
        facadeSettings.setItems(bookmarkList.getItems());
        iconProvider = new BookmarkIconProvider(this);

        // Auto-open applies only to a fresh configuration; when a backup id is given, the selector
        // never opens by itself.
        autoOpenPending = openSelectorFlag && backupId == null;
        bookmarkList.transferSettings(true);
        menuHelper.bindList(widgetSettings, bookmarkList.getAdapter(), facadeSettings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the selector returns, onActivityResult runs before onResume, so a reply under code
        // 75 clears the flag before this check and the selector is not reopened.
        if (autoOpenPending) {
            setOpenSelectorFlag(true);
        }
        // Refreshes the screen with category 3. setSelectedId tests flag 2 against this value and
        // passes it to the widget update notification.
        setSelectedId(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        menuHelper.onPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        menuHelper.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SettingsActions is only given a non-null menu.
        if (menu != null) {
            SettingsActions.createOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            SettingsActions.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }


    /***
     * save and restore from orientation rotation
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored with no filter, so every bookmark is kept except one whose toJson
        // throws, which buildBookmarkText reports and skips.
        menuHelper.saveState(outState);
        if (outState != null) {
            outState.putString("ListItems", BookmarkListHelper.buildBookmarkText(bookmarkList.getItems(), null));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        menuHelper.restoreState(savedState);
        // A missing key leaves the list unchanged, while a present key whose value is null
        // replaces the list with an empty one.
        if (savedState != null && savedState.containsKey("ListItems")) {
            String list = savedState.getString("ListItems");
            ArrayList<Bookmark> items2 = new ArrayList<Bookmark>();
            if (list != null) {
                BookmarkListHelper.loadBookmarksInto(this, items2, list);
            }
            bookmarkList.replaceItems(items2);
        }
        // Notified even when nothing was restored, so the rows redraw against the restored page
        // state.
        bookmarkList.getAdapter().notifyDataSetChanged();
        setSelectedId(3);
    }

    /***
     * open selector activity with bookmarks list
     * @param openForListItem open for add bookmark to listitem
     */
    @Override
    public void setOpenSelectorFlag(boolean openForListItem) {
        Intent intent = new Intent(this, ActivityBookmarksSelector.class);
        intent.setAction(Intent.ACTION_PICK);
        // The selector reads this extra as its widget id and returns it in its result intent.
        intent.putExtra("com.torlatra.awidget.pro.appWidgetId", widgetSettings.variant);
        // buildBookmarkText never returns null, even for an empty list, so the selector opened
        // from here always runs with selectionMode false.
        intent.putExtra("listSelectedItems", BookmarkListHelper.buildBookmarkText(bookmarkList.getItems(), null));
        // Code 75 marks the open that can clear autoOpenPending; otherwise code 74 is used.
        // onActivityResult forwards both codes to SettingsActions.
        startActivityForResult(intent, openForListItem ? 75 : 74);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending auto-open ends on any result for code 75, whether it is OK or cancelled.
        if(requestCode==75){
            autoOpenPending = false;
        }
        SettingsActions.onActivityResult(this, bookmarkList, appWidgetId, requestCode, resultCode, data);
    }

    @Override
    public void setTabIndex(int pageId) {
        SettingsActions.notifyAdapterOnResult(this, bookmarkList.getAdapter(), pageId);
    }

    @Override
    public void setFinishFlag(boolean combinedResult) {
        // The configuration is finished through SettingsActions before the activity closes, so the
        // widget result is set while the list and settings are still live.
        SettingsActions.finishWidgetConfig(this, bookmarkList, widgetSettings, combinedResult);
        finish();
    }

    @Override
    public void setBackupId(String backupWidgetId) {
        SettingsActions.showImageStatus(menuHelper, backupWidgetId);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return SettingsActions.createDialog(this, id);
    }

    /***
     * the method assign data to context menu items
     * @param id id of context menu
     * @param dialog context menu
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialog != null) {
            // Each time a dialog is shown it is refilled with the current list, settings, store,
            // icon provider and widget id, so it reflects the latest edits.
            SettingsActions.showBookmarkDialog(id, dialog, bookmarkList, widgetSettings, menuHelper, xmlStore, iconProvider, appWidgetId);
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void setSelectedId(int categoryId) {
        // Only categories that hasAnyFlag matches against 2 redraw the list and drop cached
        // bitmaps. Every category still reaches notifyWidgetUpdate.
        if (ValueUtils.hasAnyFlag(2, categoryId)) {
            bookmarkList.getAdapter().notifyDataSetChanged();
            xmlStore.getBitmapCache().clearCache();
        }
        SettingsActions.notifyWidgetUpdate(menuHelper, widgetSettings, categoryId);
    }

    /***
     * reload list adapter after add or remove bookmark images
     * @param result returned result
     */
    @Override
    public void onResult(Void result) {
        // Clears the cached images first, so the rows that notifyDataSetChanged redraws load the
        // images again.
        xmlStore.clearImageCache();
        bookmarkList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onChangeSettingsParam(View view) {
        // The view's id is turned into a change category by the list controller, which then drives
        // the same refresh path.
        setSelectedId(bookmarkList.getViewCategory(view.getId()));
    }

    @Override
    public void onButtonClicked(Button button) {
        SettingsActions.onButtonClick(this, button);
        // After any button, the screen is refreshed as category 3, the same as on resume.
        setSelectedId(3);
    }

    @Override
    public void refresh() {
        bookmarkList.refreshShortcuts();
    }

    @Override
         public void onFooterAction(View view) {
        bookmarkList.onListAction(view);
    }



    @Override
    public FacadeIconRenderer getSettingsView() {
        return xmlStore.getBitmapCache();
    }
}
