/*
 * Builds and fills the rows of ActivityBookmarksSelector's list. createView inflates a row and
 * sends clicks on the checkbox, the title and the checkbox's parent to the selector's shared
 * rowClickListener. bindView tags the checkbox, title and subtitle with the bookmark, sets the
 * checkbox from selectionStore, loads the icon, and writes the title, with any browser caption,
 * and the url key. updateItems replaces the adapter's items with a search result and redraws.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.intents.BrowserHelper;
import com.torlatra.awidget.pro.settings.ItemViewHolder;
import com.torlatra.awidget.pro.utils.ItemBinder;
import com.torlatra.awidget.pro.utils.ListItemState;

import java.util.ArrayList;

final class BookmarkRowAdapter implements ItemBinder<Bookmark> {

    final ActivityBookmarksSelector selector;

    BookmarkRowAdapter(ActivityBookmarksSelector selector) {
        this.selector = selector;
    }

    @Override
    public String getLabel(Bookmark bookmark) {
        // There is no separator, so the title "News" and the url key "k" give "Newsk".
        return bookmark.getDisplayTitle() + bookmark.getUrlKey();
    }

    @Override
    public void updateItems(ArrayList<Bookmark> searchResult) {
        selector.listAdapter.setItems(searchResult);
        selector.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindView(Bookmark shortCut, ItemViewHolder holder, View rowView) {
        final CheckBox cb = holder.checkBox;
        final TextView text = holder.titleText;
        final TextView desc = holder.subtitleText;
        final ImageView icon = holder.iconView;
        cb.setTag(shortCut);
        text.setTag(shortCut);
        desc.setTag(shortCut);
        cb.setChecked(selector.selectionStore.isSelected(shortCut));


        final Kernel kernel = Kernel.fromContext(selector);
        final BookmarkEntry entry = kernel.getBookmarkManager().getImage(shortCut.getUrlKey());

        // Update icon if not added yet
        if (selector.selectionStore.getIcon(shortCut.id) == null) {
            if (entry != null && entry.icon != null) {
                Bitmap thumb = BookmarkLoader.getBookmarkThumbnail(kernel, shortCut);
                if (thumb != null) {
                    final Bitmap square = ListItemState.makeSquare(kernel, thumb);
                    if (square != null)
                        selector.selectionStore.putIcon(shortCut.id, square);
                }
            }
        }

        // Runs on every bind, separately from the cached square thumbnail, so the row's ImageView
        // is filled even when no thumbnail was stored.
        selector.iconLoader.loadImage(shortCut.getUrlKey(), icon);

        String browserCaption = null;
        // A folder value above zero names a browser, and its name is appended to the title.
        if (entry != null && entry.folder > 0) {
            browserCaption = BrowserHelper.getBrowserName(kernel, entry.folder);
        }

        if (browserCaption == null) {
            text.setText(shortCut.getDisplayTitle());
        } else {
            // With the title "Docs" and the caption "Web", the text is "Docs Web" (length 8), and
            // each span covers index 5 to 8, which is only the caption.
            SpannableString ss = new SpannableString(shortCut.getDisplayTitle() + " " + browserCaption);
            ss.setSpan(new StyleSpan(Typeface.ITALIC), ss.length() - browserCaption.length(), ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(BrowserHelper.getBrowserColor(entry.folder)),
                    ss.length() - browserCaption.length(), ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes 12 a size in density-independent pixels.
            ss.setSpan(new AbsoluteSizeSpan(12, true),
                    ss.length() - browserCaption.length(), ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setText(ss);
        }
        desc.setText(shortCut.getUrlKey());

        // Recent bookmarks get an opaque yellow background, and every other row is reset to white
        // because rows are reused.
        rowView.setBackgroundColor(selector.selectionStore.isRecent(shortCut.id) ? 0xFFFFFF00 : 0xFFFFFFFF);
    }

    @Override
    public View createView(LayoutInflater inflater, ItemViewHolder holder) {
        final View rowView = inflater.inflate(R.layout.aas_row, null);
        final TextView text = holder.titleText = (TextView) rowView.findViewById(R.id.aas_line_textview);
        final CheckBox cb = holder.checkBox = (CheckBox) rowView.findViewById(R.id.aas_line_checkbox);
        holder.iconView = (ImageView) rowView.findViewById(R.id.aas_line_icon);
        holder.subtitleText = (TextView) rowView.findViewById(R.id.aas_line_description);
        // Made visible because the subtitle carries the url key.
        holder.subtitleText.setVisibility(View.VISIBLE);
        cb.setOnClickListener(selector.rowClickListener);
        text.setOnClickListener(selector.rowClickListener);
        ((View) cb.getParent()).setOnClickListener(selector.rowClickListener);
        return rowView;
    }

}
