/*
 * Settings screen for one launcher widget, built around a shared SettingsPage (persistence).
 * onCreate builds a LauncherListAction model and wires ViewSettings, LauncherSettingsAdapter and
 * ItemListController around it. On resume, a brand-new widget opens the app selector; otherwise an
 * IconLoader fills in the item icons. Results from the selector and other sub-screens come back
 * through onActivityResult to SettingsActions. The item list is saved to and restored from the
 * instance state as text under "ListItems". setSelectedId is the common refresh path, and most
 * handlers end by calling it.
 */
package com.torlatra.awidget.pro.launcher;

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

import org.json.JSONException;

public class ActivityLauncherSettings extends SherlockActivity implements ResultCallback<Void>, SettingsBundle {

    private LauncherListAction model;
    private ItemListController<LauncherItem2> itemList;
    private LauncherSettingsAdapter adapter;
    private int widgetId;
    /**
     * Package-visible because SettingsIconProvider reads its kernel.
     */
    SettingsPage persistence;
    private BitmapLoader<LauncherItem2> iconProvider;
    /**
     * Stays true only until the selector opened for a new widget returns with request code 75.
     */
    private boolean newWidget;
    private IconLoader<LauncherItem2> itemLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);
        Kernel kernel = Kernel.fromContext(this);
        persistence = new SettingsPage(this);
        int newWidgetId = getIntent().getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");
        String backupId = getIntent().getExtras().getString("com.torlatra.awidget.pro.appBackupId");
        // a negative id marks a widget that is being created
        boolean isNewWidget = newWidgetId < 0;
        // Example: -12 and 12 both give 12, and 0 stays 0; isNewWidget keeps the sign.
        widgetId = newWidgetId <= 0 ? -newWidgetId: newWidgetId;
        this.model = new LauncherListAction(widgetId, this, new WidgetSettings(kernel, widgetId), backupId);
        ViewSettings<LauncherItem2> viewSettings = new ViewSettings<LauncherItem2>(persistence, model, null);
        this.adapter = new LauncherSettingsAdapter(this, model, viewSettings);
        this.itemList = new ItemListController<LauncherItem2>(persistence, model, adapter);
        // ViewSettings is created before the controller that owns the items, so it gets them here,
        // once the controller exists.
        viewSettings.setItems(itemList.getItems());
        this.iconProvider = new SettingsIconProvider(this);
        // A widget restored from a backup is not new, so the selector is not opened automatically;
        // nor is it again when the activity is recreated.
        newWidget = isNewWidget && backupId == null && savedInstanceState == null;
        itemList.transferSettings(true);
        persistence.bindList(model, itemList.getAdapter(), viewSettings);
    }

    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume, so when the selector returns,
        // newWidget is already false and this branch loads icons instead of opening the selector
        // again.
        if (newWidget)
            setOpenSelectorFlag(true); else {
            if (itemLoader != null)
                itemLoader.cancel(false);
            itemLoader = new IconLoader<LauncherItem2>(itemList.getItems(), Kernel.fromContext(this), this, true, false, new LauncherItemExtractor(this));
            itemLoader.start(Kernel.fromContext(this));
        }
        super.onResume();
        setSelectedId(3);
    }

    @Override
    protected void onPause() {
        if (itemLoader != null)
            itemLoader.cancel(false);
        persistence.onResume();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        persistence.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null)
            SettingsActions.createOptionsMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null)
            SettingsActions.onOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            persistence.saveState(outState);
            try {
                // If encoding throws JSONException, the error is reported with code 70 and no
                // "ListItems" entry is saved.
                outState.putString("ListItems", LauncherListUtils.toLines(itemList.getItems()));
            } catch (JSONException e) {
                Kernel.reportExceptionWithCode(e, 70);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            persistence.restoreState(savedInstanceState);
            // Without a saved list, the items loaded in onCreate stay in place.
            if (savedInstanceState.containsKey("ListItems")) {
                ArrayList<LauncherItem2> newList = new ArrayList<LauncherItem2>();
                LauncherListUtils.loadAppsFrom(this, newList, savedInstanceState.getString("ListItems"));
                itemList.replaceItems(newList);
            }
        }
        // Runs even when the bundle is null, so the list is always redrawn after a restore.
        itemList.getAdapter().notifyDataSetChanged();
        setSelectedId(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 75 belongs to the selector opened for a new widget; clearing the flag stops
        // onResume from opening it again. Every code, this one included, is still passed on to
        // SettingsActions.
        if (requestCode == 75)
            newWidget = false;
        SettingsActions.onActivityResult(this, itemList, widgetId, requestCode, resultCode, data);
    }

    @Override
    public void setOpenSelectorFlag(boolean keepItems) {
        // With keepItems true, the selector gets no preselection and request code 75; with false,
        // it gets the current keys and request code 74.
        ActivityAppSelector.start(this, model.variant, keepItems? null: buildBackupList(), keepItems? 75: 74);
    }

    /**
     * Each item's package key is followed by a newline, the last one included; an empty list gives
     * "".
     */
    private String buildBackupList() {
        StringBuilder result = new StringBuilder();
        for (LauncherItem2 item: itemList.getItems()) {
            result.append(item.getApp().getPackageKey());
            result.append('\n');
        }
        return result.toString();
    }

    @Override
    public void setTabIndex(int page) {
        SettingsActions.notifyAdapterOnResult(this, itemList.getAdapter(), page);
    }

    @Override
    public void setFinishFlag(boolean pickIcon) {
        // The activity finishes right after SettingsActions has finished configuring the widget.
        SettingsActions.finishWidgetConfig(this, itemList, model, pickIcon);
        finish();
    }

    @Override
    public void setBackupId(String sdName) {
        SettingsActions.showImageStatus(persistence, sdName);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return SettingsActions.createDialog(this, id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialog != null)
            SettingsActions.showBookmarkDialog(id, dialog, itemList, model, persistence, adapter, iconProvider, widgetId);
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void setSelectedId(int id) {
        // When the id carries flag 2, the list is redrawn and the rendered icons are dropped so
        // they are drawn again.
        if (ValueUtils.hasAnyFlag(2, id)) {
            itemList.getAdapter().notifyDataSetChanged();
            adapter.getIconCache().clearCache();
        }
        SettingsActions.notifyWidgetUpdate(persistence, model, id);
    }

    @Override
    public void onResult(Void result) {
        adapter.releaseIcons();
        itemList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onChangeSettingsParam(View view) {
        // The changed view's id is turned into an update category by the item controller.
        setSelectedId(itemList.getViewCategory(view.getId()));
    }

    @Override
    public void onButtonClicked(Button button) {
        SettingsActions.onButtonClick(this, button);
        setSelectedId(3);
    }

    @Override
    public void refresh() {
        itemList.refreshShortcuts();
    }

    @Override
    public void onFooterAction(View button) {
        itemList.onListAction(button);
    }

    @Override
    public FacadeIconRenderer getSettingsView() {
        return adapter.getIconCache();
    }
}
