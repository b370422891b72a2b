/*
 * Background task that fetches the favicon for one bookmark URL and puts it into the ImageView it
 * was started for. The cache is checked again in the background, so an icon that arrived meanwhile
 * is reused instead of downloaded. On completion a fresh result is stored through the owning
 * BookmarkIconLoader, and the view is updated only if its placeholder still points at this task.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.Downloader;

import java.lang.ref.WeakReference;
import java.net.URL;

class FaviconDownloadTask extends AsyncTask<String, Void, Bitmap>
{
    final BookmarkIconLoader owner;
    private final WeakReference<ImageView> imageViewRef;
    final String url;
    private boolean failed;
    private Bitmap bitmap;

    public FaviconDownloadTask(BookmarkIconLoader owner, ImageView imageView, String url)
    {
        this.owner = owner;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        return downloadFavicon(params);
    }

    protected Bitmap downloadFavicon(String... params)
    {
        Bitmap bitmap = null;

        BookmarkEntry cached = owner.getCachedImage(url);

        if (cached == null || (!cached.downloaded && cached.icon == null))
        {
            String debugUrl = "?";
            try
            {
                Kernel.logVerbose("BitmapDownloaderTask.execute: " + url);

                URL localUrl = new URL(url);
                URL faviconUrl = new URL(localUrl.getProtocol(), localUrl.getHost(), localUrl.getPort(), "/favicon.ico");

                debugUrl = faviconUrl.toString();

                // A null result is still cached later as a downloaded entry with no icon, so that
                // URL is not fetched again.
                bitmap = Downloader.fetchBitmap(faviconUrl);
            }
            catch (Exception e)
            {
                Kernel.reportExceptionWithContext(e, 122, url, debugUrl);

                // Failed attempts are not cached, so the next bind of this URL tries again.
                failed = true;
            }
        }
        else
        {
            // The cached icon goes into the field while the returned value stays null;
            // onImageLoaded uses the field first.
            this.bitmap = cached.icon;
            Kernel.logVerbose("BitmapDownloaderTask: image found in cache, download was canceled: " + url);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        onImageLoaded(bitmap);
    }

    protected void onImageLoaded(Bitmap bitmap)
    {
        // A cancelled task neither caches nor touches the view.
        if (isCancelled()) return;

        if (this.bitmap == null && !failed)
            owner.cacheImage(url, bitmap);

        if (imageViewRef != null)
        {
            ImageView imageView = imageViewRef.get();
            FaviconDownloadTask task = BookmarkIconLoader.getDownloadTask(imageView);
            // The identity check keeps a reused view that now shows another URL from being
            // overwritten.
            if (this == task && imageView != null)
                imageView.setImageBitmap(this.bitmap != null ? this.bitmap : bitmap);
        }
    }
}
