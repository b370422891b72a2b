/*
 * Background task that asks the kernel's bookmark cache for folders 0 to 4 in order and keeps
 * those worth listing, then hands the list to the selector activity on the UI thread. Progress is
 * published after each folder and mapped to the window progress bar. The activity is held weakly,
 * so if it has gone away the progress and result are dropped. An exception ends the walk early, is
 * reported with a code naming the folder, and the folders gathered so far are still delivered.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.os.AsyncTask;
import android.view.Window;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.intents.BrowserHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookmarkGroupsLoadTask extends AsyncTask<String, Integer, List<BookmarkFolder>>
{
    private WeakReference<ActivityBookmarksSelector> activityRef;
    private final Kernel kernel;
    /**
     * Folder ids probed, in this order.
     */
    private static int[] progressSteps = new int[]{0, 1, 2, 3, 4};

    public BookmarkGroupsLoadTask(ActivityBookmarksSelector activity)
    {
        activityRef = new WeakReference<ActivityBookmarksSelector>(activity);
        this.kernel = Kernel.fromContext(activity);
    }

    @Override
    protected List<BookmarkFolder> doInBackground(String... params)
    {
        return loadBookmarkGroups(params);
    }

    protected List<BookmarkFolder> loadBookmarkGroups(String... params)
    {
        List<BookmarkFolder> groups = new ArrayList<BookmarkFolder>();

        int i = 0;
        int step = 0;

        try
        {
            // Cancellation stops the walk between folders; AsyncTask then skips onPostExecute, so
            // the partial list is not delivered.
            for (i = 0; i < progressSteps.length && !isCancelled(); ++i)
            {
                step = progressSteps[i];
                BookmarkFolder folder = kernel.getBookmarkManager().getFolder(step);
                // Empty non-root folders are only listed when the browser reports them as available
                if (folder.folderId == 0 || folder.bookmarks.size() != 0 || BrowserHelper.isBrowserInstalled(kernel, step))
                    groups.add(folder);
                // Published before counting the finished folder: with 5 folders the values are 0,
                // 20, 40, 60 and 80, never 100.
                publishProgress(i * 100 / progressSteps.length);
            }
        }
        catch (Exception e)
        {
            // The code is 100 plus the folder id being read, e.g. a failure on folder 3 reports
            // 103.
            step += 100;
            Kernel.reportExceptionWithCode(e, step);
        }

        return groups;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        updateProgress(values);
    }

    protected void updateProgress(Integer... values)
    {
        ActivityBookmarksSelector activity = activityRef.get();
        if (activity != null)
            activity.setProgress(Window.PROGRESS_END / 100 * values[0]);

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<BookmarkFolder> result)
    {
        deliverGroups(result);
    }

    protected void deliverGroups(List<BookmarkFolder> result)
    {
        ActivityBookmarksSelector activity = activityRef.get();
        if (activity != null)
        {
            activity.onBookmarksLoaded(result);
        }
    }
}
