/*
 * Shows the installed launcher apps as a searchable, checkable list and returns the checked ones
 * to the caller. onCreate reads the widget id and checks whether a "listSelectedItems" extra was
 * passed, then binds a SearchArrayAdapter to the items list. Each onResume starts an
 * AppListLoadTask with that preselection string. setApps refills the same list, marks recent apps
 * and starts an IconLoader, and onResult redraws the rows. The search menu's confirm action calls
 * finishWithResult, which sends back the widget id and the selected names joined by iconCache.
 */
package com.torlatra.awidget.pro.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.utils.ListItemState;
import com.torlatra.awidget.pro.utils.SearchArrayAdapter;
import com.torlatra.awidget.pro.utils.SelectionToggler;

import java.util.ArrayList;

public class ActivityAppSelector extends SherlockActivity implements ResultCallback<Void> {

    /**
     * One list for the whole activity: the adapter is built over it in onCreate, so setApps
     * changes its contents in place and never replaces it.
     */
    private final ArrayList<LauncherItem> items;
    private int appWidgetId;
    private AppListLoadTask loadTask;
    /**
     * True when the activity was started without a "listSelectedItems" extra; finishWithResult and
     * onCreate pass it to analytics.
     */
    private boolean noPreselection;
    private IconLoader<LauncherItem> listLoader = null;

    SearchArrayAdapter<LauncherItem> appAdapter;

    /**
     * Holds the selection state, the rendered icons and the recent flags, all keyed by item id;
     * the toggler below shares it, so row clicks change the same state that
     * AppListAdapterCallbacks.bindView reads.
     */
    final ListItemState iconCache = new ListItemState();

    final SelectionToggler iconLoader = new SelectionToggler(iconCache);

    public ActivityAppSelector() {
        this.items = new ArrayList<LauncherItem>(100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);
        // start always puts this extra, so the extras bundle is present when the activity is
        // opened through it.
        appWidgetId = getIntent().getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.launcher_apps_selector);
        appAdapter = new SearchArrayAdapter<LauncherItem>(this, items, new AppListAdapterCallbacks(this));
        ((ListView) findViewById(R.id.aas_listview)).setAdapter(appAdapter);
        noPreselection = getIntent().getExtras().getString("listSelectedItems") == null;
        if (savedInstanceState == null) {
            Analytics.trackWidgetSettings(2, noPreselection, this);
        }
    }

    @Override
    protected void onResume() {
        String lastApps = getIntent().getExtras().getString("listSelectedItems");
        // An AsyncTask can execute only once, so each resume creates a new task and reloads the
        // list.
        loadTask = new AppListLoadTask(this);
        loadTask.execute(lastApps);
        // Stops the icon loader of the previous list, because setApps will start a new one for the
        // reloaded items.
        if (listLoader != null)
            listLoader.cancel(false);
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (loadTask != null)
            loadTask.cancel(false);
        if (listLoader != null)
            listLoader.cancel(false);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null)
            SearchArrayAdapter.addSearchMenuItems(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && appAdapter != null)
            SearchArrayAdapter.handleMenuItemClick(this, item, appAdapter, new SelectorConfirmListener(this));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(Void ignored) {
        if (appAdapter != null)
            appAdapter.notifyDataSetChanged();
    }

    public void finishWithResult(boolean isOk) {
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // On cancel the extra is null and the result code is RESULT_CANCELED; the widget id is
        // returned either way.
        result.putExtra("listSelectedItems", isOk ? iconCache.joinSelectedNames(items) : null);
        setResult(isOk ? RESULT_OK : RESULT_CANCELED, result);
        // Counts every listed app, not only the checked ones, and only for a confirmed selection
        // that had no preselection.
        if (noPreselection && isOk)
            Analytics.trackWidgetCreated(2, items.size());
        finish();
    }

    /**
     * A null currentPackages leaves out the extra, and the selector then counts as having no
     * preselection.
     */
    public static void start(Activity owner, int appWidgetId, String currentPackages, int requestCode) {
        Intent intent = new Intent(owner, ActivityAppSelector.class);
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("com.torlatra.awidget.pro.appWidgetId", appWidgetId);
        if (currentPackages != null)
            intent.putExtra("listSelectedItems", currentPackages);
        owner.startActivityForResult(intent, requestCode);
    }

    public void setApps(ArrayList<LauncherItem> apps) {
        items.clear();
        items.addAll(apps);
        // Recent flags are computed from each app's APK modification time, supplied by
        // AppLastModifiedFunction.
        iconCache.updateRecentFlags(items, new AppLastModifiedFunction(this), 3);
        if (listLoader != null)
            listLoader.cancel(false);
        // The list already holds LauncherItem objects, so the icon loader gets an identity mapper.
        listLoader = new IconLoader<LauncherItem>(items, Kernel.fromContext(this), this, false, false, new AppItemIdentity(this));
        listLoader.start(Kernel.fromContext(this));
        SearchArrayAdapter<LauncherItem> adapter = appAdapter;
        adapter.notifyDataSetChanged();
        setProgressBarIndeterminateVisibility(false);
        setProgressBarVisibility(false);
    }
}
