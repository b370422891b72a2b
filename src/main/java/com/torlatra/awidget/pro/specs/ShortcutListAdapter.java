/*
 * Adapts a ContactShortcut's list of ShortcutItem actions for a settings list. Item reads and
 * writes go straight to the source's actions, rows are filled by bindView, and stored JSON strings
 * become items through parseItems. The interface methods formatItem, bindRow and indexOfItem only
 * delegate to buildSubtitle, bindView and getItemId. Each icon is requested from a
 * FacadeIconRenderer by row position, together with colors from a ValueCache that re-parses the
 * settings' phone color mapping only when that string changes. reload empties the settings'
 * shortcut cache and then this adapter's icon cache.
 */
package com.torlatra.awidget.pro.specs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;
import com.torlatra.awidget.pro.cache.GenericIconProvider;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemListAdapterHost;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Adapter to render list of actions binding to some contact
 */
@SuppressWarnings("JavaDoc")
public class ShortcutListAdapter implements ItemListAdapterHost<ShortcutItem> {
	
	/**
	 * Built in a field initializer, before the constructor assigns settings; this works because
	 * ValueCache reads owner.settings only when getValues is called.
	 */
	private final ValueCache colorCache = new ValueCache(this);

	/**
	 * Icon cache
	 */
	private final FacadeIconRenderer iconCache;

	public final Kernel kernel;

	/**
	 * Source of actions
	 */
	public final ContactShortcut source;

	final AnimationParams settings;

	@Override
	public String formatItem(ShortcutItem item) {
		return buildSubtitle(item);
	}

	@Override
	public void bindRow(ShortcutItem item, int position, ItemViewHolder holder, View.OnClickListener listener, ItemListController<ShortcutItem> controller, View.OnClickListener listener2) {
		bindView(item, position, holder, listener, controller, listener2);
	}

	@Override
	public int indexOfItem(ShortcutItem item) {
		return getItemId(item);
	}

	public Object[] toItems(String[] items) {
		return parseItems(items);
	}

	/** Creates a new {@code ShortcutListAdapter}
	 * @param kernel Application
	 * @param source Source of data
	 * @param settings Settings
	 */
	public ShortcutListAdapter(Kernel kernel, ContactShortcut source, AnimationParams settings) {
		this.kernel = kernel;
		this.source = source;
		this.settings = settings;

		// Created once per adapter; clearIconCache and reload empty this renderer instead of
		// replacing it.
		iconCache = new FacadeIconRenderer(new GenericIconProvider(kernel, settings, null));
	}

	@Override
	public ArrayList<ShortcutItem> getItems() {
		// Items are not copied: the list belongs to the source, so changes to it change the
		// source's actions.
		return source.getActions();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(ArrayList items) {
		// The unchecked cast relies on callers passing a list that holds only ShortcutItem
		// objects.
		source.setActions(kernel, (ArrayList<ShortcutItem>)items);
	}

	/**
	 * Returns a new array parsed from JSON strings, skipping nulls and invalid entries
	 */
	public ShortcutItem[] parseItems(String[] obj) {
		// Null entries are skipped silently. A string that fails to parse is reported with code 70
		// and its JSON, then skipped, so the result can be shorter than the input: three strings,
		// one null and one malformed, give a one-element array.
		ArrayList<ShortcutItem> list = new ArrayList<>();
		int length = obj.length;
		for (int i = 0; i < length; i++) {
			String json = obj[i];
			if (json != null) {
				try {
					list.add(new ShortcutItem(kernel, json));
				} catch (JSONException e) {
					Kernel.reportExceptionWithContext(e, 70, json);
				}
			}
		}
		return list.toArray(new ShortcutItem[list.size()]);
	}

	/**
	 * Returns id of {@link ShortcutItem}
	 */
	public int getItemId(ShortcutItem obj) {
		// The id is the per-instance value assigned at construction, not actionId, so it
		// identifies one item object rather than its contact target.
		return obj.id;
	}

	/**
	 * Creates subtitle for item
	 */
	public String buildSubtitle(ShortcutItem item) {
		final String subtitle;
		// ACTION_MORE rows get no subtitle.
		if (item.action == ActionType.ACTION_MORE) {
			subtitle = null;
		} else {
			// getLabel returns the item's optional application, which is null when none was set.
			String app = item.getLabel();
			String action = ActionUtils.getTitle(kernel, item.action);
			// An empty action title drops the whole prefix. Otherwise the prefix is the action
			// title, or the phrase combining it with the app key decoded from the launcher data,
			// followed by ": " and buildTitle's text. Example: action title "Call", no app, data
			// "555" and no custom title give "Call: 555".
			subtitle =
				(action.length() == 0 ? "" : ((app != null ?
					com.squareup.phrase.Phrase.from(kernel, R.string.label_start_shortcut_with_application).
						put("action", action).
						put("app", LengthPrefixCodec.getKey(app)).format().toString() : action ) + ": ")
				) + ShortcutUtils.buildTitle (kernel, item, source, false);
		}
		return subtitle;
	}

	/**
	 * Binds information to view
	 * @param item
	 * @param position
	 * @param holder
	 * @param listener
	 * @param listener2
 	 */
	public void bindView(ShortcutItem item, final int position, ItemViewHolder holder, View.OnClickListener listener, ItemListController<ShortcutItem> controller, View.OnClickListener listener2) {
		final TextView titleText = holder.titleText;

		// Open-contact and more rows show fixed resource titles; every other action builds its
		// title from the item.
		switch (item.action) {
			case ACTION_EDIT_CONTACT:
				titleText.setText(R.string.label_open_contact);
				break;
			case ACTION_MORE:
				titleText.setText(R.string.mi_at_more);
				break;
			default:
				String title1 = item.getText();
				String title2 = item.getHint();
				// An empty custom title falls back to the hint. A set custom title gets " / " and
				// the hint appended, e.g. custom "Work" with data "555" shows "Work / 555".
				if (title1 == null || title1.length() == 0) {
					title1 = item.getHint();
				} else {
					if (title2 != null) {
						title1 += " / " + title2;
					}
				}
				titleText.setText(title1);
		}

		final TextView subTitleText = holder.subtitleText;

		// This uses the label cached when the item was built, not buildSubtitle. A null label sets
		// GONE, so the subtitle takes no space in the row.
		String subTitle = item.getCachedLabel();
		if (subTitle == null) {
			subTitleText.setVisibility(View.GONE);
		} else {
			subTitleText.setVisibility(View.VISIBLE);
			subTitleText.setText(subTitle);
		}

		// icon
		final ImageView iconView = holder.iconView;
		
		iconView.setTag(item);
		
		// The icon is looked up by row position; getValues returns the same color array and
		// re-parses it only when the mapping string has changed.
		iconView.setImageBitmap(iconCache.getIconBitmap(kernel, position, colorCache.getValues()));

		final ImageButton actionButton = holder.actionButton;

		// The listeners are shared by all rows, so the item stored in each button's tag is how a
		// click is tied to its row.
		actionButton.setOnClickListener(listener);
		actionButton.setTag(item);

		final ImageButton moreButton = holder.moreButton;

		moreButton.setOnClickListener(listener2);
		moreButton.setTag(item);
	}

	@Override
	public AnimationParams getHelper() {
		return settings;
	}

	/**
	 * Removes cached bitmaps
	 */
	@Override
	public void reload() {
		// Both caches are emptied, so icons are drawn again on the next bind.
		settings.clearShortcutsCache();
		clearIconCache();
	}

	/**
	 * Remove all cached icons
	 */
	public void clearIconCache() {
		iconCache.clearCache();
	}

	/**
	 * Returns cached icons
	 */
	public FacadeIconRenderer getIconCache() {
		// Returns the adapter's own renderer, so clearing it through this reference clears this
		// adapter's icons.
		return iconCache;
	}
}
