/*
 * Connects the generic item-list settings screen to the bookmarks of one GridWidget. Items are
 * read from the widget's stored keys and written back through the widget; string forms are parsed
 * by the kernel's bookmark cache. When a row is bound, the cache entry for the bookmark's URL
 * decides whether the icon is drawn from the FacadeIconRenderer or fetched through
 * BookmarkIconLoader. reload empties both the callbacks' shortcut cache and the renderer's bitmap
 * cache.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.cache.BookmarkIconProvider;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemListAdapterHost;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter implements ItemListAdapterHost
{
    private final ActivityBookmarkSettings activity;
    private final GridWidget widgetData;
    private BookmarkIconLoader bookmarkIconLoader;
    private final FacadeIconRenderer bitmapCache;
    private final AnimationParams callbacks;

    public BookmarkAdapter(ActivityBookmarkSettings context, GridWidget widgetData, AnimationParams params)
    {
        this.activity = context;
        this.widgetData = widgetData;
        this.callbacks = params;
        this.bookmarkIconLoader = new BookmarkIconLoader(Kernel.fromContext(context));
        // The renderer gets its icons from a BookmarkIconProvider built on the same kernel and
        // animation parameters.
        this.bitmapCache = new FacadeIconRenderer(new BookmarkIconProvider(Kernel.fromContext(context), params, null));
    }

    @Override
    public ArrayList<Bookmark> getItems()
    {
        // Builds a fresh list on each call from a copy of the widget's keys, so edits to the
        // result do not reach the widget until setItems.
        return BookmarkListHelper.loadBookmarks(activity, widgetData.copyBookmarkKeys());
    }

    @Override
    public void setItems(ArrayList itemArray)
    {
        widgetData.saveBookmarks(activity, itemArray);
    }

    @Override
    public Object[] parseItems(String[] itemStrings)
    {
        return loadBookmarks(itemStrings);
    }

    @Override
    public String formatItem(Object item)
    {
        return getBookmarkTitle((Bookmark) item);
    }

    @Override
    public int indexOfItem(Object item)
    {
        // Returns the bookmark's id from the value store, not its position in the list.
        return getBookmarkId((Bookmark) item);
    }

    @Override
    public void bindRow(Object item, int position, ItemViewHolder holder, View.OnClickListener clickListener, ItemListController itemListController, View.OnClickListener dragListener)
    {
        bindView((Bookmark) item, position, holder, clickListener, itemListController, dragListener);
    }

    @Override
    public void reload()
    {
        // Unlike clearImageCache, this also drops the callbacks' shortcut cache.
        callbacks.clearShortcutsCache();
        bitmapCache.clearCache();
    }

    public void clearImageCache()
    {
        bitmapCache.clearCache();
    }

    public Bookmark[] loadBookmarks(String[] itemStrings)
    {
        List<Bookmark> bookmarkList = getKernel().getBookmarkManager().parseBookmarks(itemStrings);
        // The array has the length of the parsed list, which drops null and malformed strings, so
        // it can be shorter than itemStrings.
        return bookmarkList.toArray(new Bookmark[bookmarkList.size()]);
    }

    public int getBookmarkId(Bookmark item)
    {
        return item.id;
    }

    public String getBookmarkTitle(Bookmark item)
    {
        return item.getDisplayTitle();
    }

    public void bindView(Bookmark item, int position, ItemViewHolder holder, View.OnClickListener clickListener, ItemListController<Bookmark> itemListController, View.OnClickListener dragListener)
    {
        ImageView imageFavicon = holder.iconView;
        ImageButton buttonEdit = holder.moreButton;
        ImageButton buttonFunction = holder.actionButton;
        TextView textTitle = holder.titleText;

        BookmarkEntry cachedImage = getKernel().getBookmarkManager().getImage(item.getUrlKey());

        // An entry marked downloaded counts as resolved even with a null icon, so a favicon fetch
        // that returned nothing is not retried here.
        if (cachedImage != null && (cachedImage.icon != null || cachedImage.downloaded))
        {
            // The renderer is asked by row position with a null third argument, not by URL.
            holder.iconView.setImageBitmap(bitmapCache.getIconBitmap(getKernel(), position, null));
        }
        else
        {
            // The loader checks the cache again and starts an asynchronous download only if the
            // view has no pending task for this URL.
            bookmarkIconLoader.loadImage(item.getUrlKey(), imageFavicon);
        }

        buttonFunction.setOnClickListener(clickListener);
        // The tag carries the bookmark so the shared click listener can tell which row was
        // pressed; the edit button gets the same tag below.
        buttonFunction.setTag(item);
        textTitle.setText(item.getDisplayTitle());

        buttonEdit.setImageDrawable(getKernel().getResources().getDrawable(R.drawable.a5_content_edit));
        // The edit button is wired to the listener passed as dragListener.
        buttonEdit.setOnClickListener(dragListener);
        buttonEdit.setTag(item);
    }

    private Kernel getKernel()
    {
        return Kernel.fromContext(activity);
    }

    @Override
    public AnimationParams getHelper()
    {
        return callbacks;
    }

    public FacadeIconRenderer getBitmapCache()
    {
        return bitmapCache;
    }
}
