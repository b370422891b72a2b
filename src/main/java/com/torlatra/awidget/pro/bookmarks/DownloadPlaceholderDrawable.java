/*
 * Opaque white colour drawable shown while a favicon downloads; it points back to the task so
 * BookmarkIconLoader can find or cancel a view's pending download.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class DownloadPlaceholderDrawable extends ColorDrawable
{
    private final WeakReference<FaviconDownloadTask> taskRef;

    public DownloadPlaceholderDrawable(FaviconDownloadTask onDemandDownloaderTask)
    {
        super(0xFFFFFFFF);

        // Weak, so the placeholder does not keep a finished task alive; getTask then returns null.
        taskRef = new WeakReference<FaviconDownloadTask>(onDemandDownloaderTask);
    }

    public FaviconDownloadTask getTask()
    {
        return taskRef.get();
    }
}
