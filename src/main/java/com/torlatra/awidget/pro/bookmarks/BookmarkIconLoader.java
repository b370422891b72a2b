/*
 * Shows bookmark favicons in ImageViews, from the kernel's BookmarkCache when an entry is
 * resolved, otherwise through a FaviconDownloadTask. While a download runs, the view holds a
 * DownloadPlaceholderDrawable pointing at the task, which is how a view's pending download is
 * found later. A view keeps a running task for the same URL and cancels one for a different URL,
 * so a reused row ends up with only its latest download. Finished downloads come back through
 * cacheImage into the shared cache.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torlatra.awidget.pro.Kernel;

public class BookmarkIconLoader
{
    private final Kernel kernel;

    /**
     * Returns null when the view shows anything other than a placeholder, or when the
     * placeholder's task has been collected.
     */
    static FaviconDownloadTask getDownloadTask(ImageView imageView)
    {
        Drawable drawable;
        if (imageView != null)
        {
            drawable = imageView.getDrawable();
            if (drawable instanceof DownloadPlaceholderDrawable)
            {
                DownloadPlaceholderDrawable downloadDrawable = (DownloadPlaceholderDrawable) drawable;
                return downloadDrawable.getTask();
            }
        }
        return null;
    }

    void cacheImage(String url, Bitmap image)
    {
        BookmarkCache cache = kernel.getBookmarkManager();
        cache.addImage(url, image);
    }

    /**
     * Returns false only when the view already waits on a task for this URL; a task for another
     * URL is cancelled as a side effect.
     */
    private static boolean needsDownload(String url, ImageView imageView)
    {
        FaviconDownloadTask task = getDownloadTask(imageView);
        if (task != null)
            if (task.url != null && task.url.equals(url))
                return false;
            else
                task.cancel(true);

        return true;
    }

    public BookmarkIconLoader(Kernel kernel)
    {
        this.kernel = kernel;
    }

    public void loadImage(String url, ImageView imageView)
    {
        BookmarkEntry cache = getCachedImage(url);

        // An entry from the content provider with no favicon and no download attempt still
        // triggers a download; an entry marked downloaded with a null icon does not.
        if (cache == null || (!cache.downloaded && cache.icon == null))
        {
            startDownload(url, imageView);
        }
        else
        {
            // Called only to cancel a stale task still on the view; setting the bitmap then
            // removes the placeholder.
            needsDownload(url, imageView);
            imageView.setImageBitmap(cache.icon);
        }
    }

    final BookmarkEntry getCachedImage(String url)
    {
        BookmarkCache cache = kernel.getBookmarkManager();
        return cache.getImage(url);
    }

    private void startDownload(String url, ImageView imageView)
    {
        if (url == null)
        {
            imageView.setImageDrawable(null);
        }
        else
        {
            if(needsDownload(url, imageView))
            {
                FaviconDownloadTask task = new FaviconDownloadTask(this, imageView, url);
                DownloadPlaceholderDrawable placeholderDrawable = new DownloadPlaceholderDrawable(task);
                imageView.setImageDrawable(placeholderDrawable);
                imageView.setMinimumHeight(156);
                // Started after the placeholder is set, so on completion the view's placeholder
                // already points at this task.
                task.execute();
            }
        }
    }
}
