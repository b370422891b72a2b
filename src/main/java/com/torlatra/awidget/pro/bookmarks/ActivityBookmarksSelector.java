/*
 * Lists the device's bookmarks with checkboxes and returns the checked ones to the caller. Each
 * onResume starts a BookmarkGroupsLoadTask and shows progress, and onPause cancels the task.
 * onBookmarksLoaded keeps the first bookmark for each url key, sorts the result, fills items, and
 * refreshes selectionStore and the adapter. BookmarkRowAdapter draws rows from items and
 * selectionStore, and the shared rowClickListener changes selections in that store. A menu action
 * handled by SearchArrayAdapter can call SelectorDoneCallback, which leads to
 * finishWithResult(true), and that method encodes the checked bookmarks as newline-separated JSON.
 */
package com.torlatra.awidget.pro.bookmarks;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityBookmarksSelector
        extends SherlockActivity implements ResultCallback<Void> {

    SearchArrayAdapter<Bookmark> listAdapter;
    private BookmarkGroupsLoadTask loadTask;
    private int appWidgetId;
    /**
     * True when the caller passed no list extra. Only then is a successful finish tracked as
     * widget creation.
     */
    private boolean selectionMode;
    /**
     * The adapter's backing list. It is cleared and refilled in place on each load, so the adapter
     * keeps the same reference.
     */
    private final ArrayList<Bookmark> items = new ArrayList<Bookmark>();
    /**
     * Shared with the row adapter, the click listener and SelectedBookmarkFilter, so a toggle is
     * seen by drawing and by the final result.
     */
    final ListItemState selectionStore = new ListItemState();

    final SelectionToggler rowClickListener = new SelectionToggler(selectionStore);
    BookmarkIconLoader iconLoader;

    /***
     * initialize settings by start parameters and set up the bookmark list
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        appWidgetId = getIntent().getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");

        setContentView(R.layout.launcher_apps_selector);


        // The settings screen always sends the list extra, so there this is false. A caller that
        // omits the extra gets selection mode.
        selectionMode = getIntent().getExtras().getString("listSelectedItems") == null;
        listAdapter =
                new SearchArrayAdapter<Bookmark>(this,
                        items,
                        new BookmarkRowAdapter(this));
        ((ListView) findViewById(R.id.aas_listview)).setAdapter(listAdapter);
        Analytics.trackWidgetSettings(3, selectionMode, this);
    }

    @Override
    protected void onResume() {

        // A fresh loader and task are made on every resume, because onPause cancels the previous
        // task.
        iconLoader = new BookmarkIconLoader(Kernel.fromContext(this));
        loadTask = new BookmarkGroupsLoadTask(this);
        loadTask.execute();
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (loadTask != null) {
            // Cancels with interruption so a load still running does not deliver results to a
            // paused activity.
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchArrayAdapter.addSearchMenuItems(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SearchArrayAdapter.handleMenuItemClick(this, item, listAdapter, new SelectorDoneCallback(this));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(Void param) {
        listAdapter.notifyDataSetChanged();
    }

    /***
     * Return selected bookmark and close activity.
     */
    public void finishWithResult(boolean result) {

        final Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // On cancel the extra is null. On success only the bookmarks checked in selectionStore are
        // written, one JSON object per line.
        intent.putExtra("listSelectedItems",
                result ? BookmarkListHelper.buildBookmarkText(items, new SelectedBookmarkFilter(this)) : null);
        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        // Only a confirmed pick in selection mode is counted, with the full list size rather than
        // the number checked.
        if(selectionMode && result){
            Analytics.trackWidgetCreated(3, items.size());
        }
        finish();
    }

    /***
     * Place loaded bookmarks into the list, skipping repeated url keys.
     * @param resultList the list of bookmark folders
     */
    public void onBookmarksLoaded(final List<BookmarkFolder> resultList) {
        setProgressBarIndeterminateVisibility(false);
        setProgressBarVisibility(false);
        // Cleared so that a later onPause does not try to cancel a task that has already finished.
        loadTask = null;

        final Kernel kernel = Kernel.fromContext(this);

        // Folders are read in order, so if two folders hold the same url key, only the bookmark
        // from the earlier folder is kept.
        Set<String> prevUrls = new HashSet<String>();
        final ArrayList<Bookmark> allBookmarks = new ArrayList<Bookmark>();
        for (int i = 0; i < resultList.size(); i++) {
            BookmarkFolder gp = resultList.get(i);

            for (int a = 0; a < gp.bookmarks.size(); a++) {
                final Bookmark bookmark = gp.bookmarks.get(a);
                final String urlKey = bookmark.getUrlKey();
                if (!prevUrls.contains(urlKey)) {
                    prevUrls.add(urlKey);
                    allBookmarks.add(bookmark);
                }
            }
        }

        BookmarkLoader.sortBookmarks(kernel, allBookmarks);

        // Replaced only after deduplication and sorting, so the adapter never sees a partly built
        // list.
        items.clear();
        items.addAll(allBookmarks);

        // Selection state is rebuilt from the new items, with BookmarkInfoLookup supplying each
        // bookmark's entry.
        selectionStore.updateFromEntries(items, new BookmarkInfoLookup(this, kernel), 3);

        listAdapter.notifyDataSetChanged();
    }
}
