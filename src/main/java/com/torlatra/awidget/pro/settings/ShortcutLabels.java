/*
 * Builds and chooses the text shown for widget item labels. getOrderForType lists the label modes
 * a widget type offers. createEntry reads an item into a LabelPair of main and second text,
 * according to the item type and label mode, and returns null when that type has nothing for that
 * mode. getLabelText then picks which of those texts to show.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.intents.LabeledItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.utils.ArrayUtils;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class ShortcutLabels {
	public static final int[] defaultOrder = {1, 0, 2, 3, 4};

	public static final int[] labelResIds = {
			R.string.shortcut_labels_hide,
			R.string.shortcut_labels_show_title,
			R.string.shortcut_labels_show_detailes,
			R.string.shortcut_labels_show_title_and_detailes,
			R.string.shortcut_labels_show_detailes_end_of_line,
	};

	/**
	 * Types 0 and 2 offer modes 1 and 0. Type 1 adds 2 and 3, and type 3 adds 2 and 4. Any other
	 * type gets an empty array. Each call returns a new array.
	 */
	public static int[] getOrderForType(Kernel k, WidgetConfig cfg) {
		int[] order;
		switch (cfg.getType()) {
			case 0:
			case 2:
				order = new int[] {1, 0};
				break;

			case 1: {
				order = new int[] {1, 0, 2, 3};
				break;
			}

			case 3: {
				order = new int[] {1, 0, 2, 4};
				break;
			}
			default:
				order = new int[] { };
				break;
		}

		return order;
	}

	/**
	 * Returns the same mode ids as strings, in the same order.
	 */
	public static String[] getOrderLabels(Kernel k, WidgetConfig cfg) {
		return ArrayUtils.intArrayToStrings(getOrderForType(k, cfg));
	}

	/**
	 * itemType selects how item is read: 0 is a specs ShortcutItem, 1 a GroupItem, 2 shortcut data, 3
	 * bookmark JSON. Other types, and label ids a type does not handle, return null.
	 */
	public static LabelPair createEntry(int itemType, int labelId, ShortcutItem item) {
		LabelPair entry = null;
		switch (itemType) {
			case 0:
				// Type 0 expects item to wrap a specs ShortcutItem, which is a different class
				// from the parameter's own ShortcutItem.
				com.torlatra.awidget.pro.specs.ShortcutItem action = (com.torlatra.awidget.pro.specs.ShortcutItem) item.getItem();
				entry = createFromButton(labelId, action);
				break;
			case 1:
				GroupItem group = (GroupItem) item.getItem();
				// A null group passes sequence -1, but createFromGroup returns null for a null
				// group before the sequence is used.
				entry = createFromGroup(labelId, group, group ==  null ? -1 : group.getSequence());
				break;
			case 2: {
				entry = createFromShortcut(labelId, item.getValue());
				break;
			}
			case 3: {
				entry = createFromBookmark(labelId, item.getValue());
				break;
			}
		}

		return  entry;
	}

	/**
	 * Modes 0, 2 and 3 give the action value as main text. Other modes, and a null action, give
	 * null.
	 */
	private static LabelPair createFromButton(int labelId, com.torlatra.awidget.pro.specs.ShortcutItem action) {
		LabelPair result = null;
		if (action != null) {
			switch (labelId) {
				case 0:
				case 2:
				case 3:
				{
					result = new LabelPair(action.getValue());
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Mode 0 gives the display name as main text, mode 2 gives the resolved label as second text,
	 * and mode 3 gives both. Nulls become empty strings.
	 */
	private static LabelPair createFromGroup(int labelId, GroupItem group, int sequence) {
		LabelPair entry = null;
		if(group != null) {
			switch (labelId) {
				case 0:
					entry = new LabelPair(ValueUtils.firstNonNull(group.getDisplayName(), ""));
					break;

				case 2:
					entry = new LabelPair(null, ValueUtils.firstNonNull(resolveText(sequence, group.getLabel()), ""));
					break;

				case 3:
				{
					entry = new LabelPair(ValueUtils.firstNonNull(group.getDisplayName(), ""), ValueUtils.firstNonNull(resolveText(sequence, group.getLabel()), ""));
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * Sequence 0 decodes the text with LengthPrefixCodec, and 128 and 130 take its LabeledItem key
	 * prefix. Any other sequence returns the text unchanged. Null text gives null in every case.
	 */
	private static String resolveText(int sequence, String text) {
		String result = null;
		switch (sequence) {
			case 0:
				if (text != null)
					result = LengthPrefixCodec.getKey(text);
				break;

			case 128:
			case 130:
				if (text != null)
					result = LabeledItem.getKeyPrefix(text);
				break;

			default:
				result = text;
				break;
		}
		return result;
	}

	/**
	 * Modes 0 and 3 give the title from the JSON as main text. Modes 2 and 4 give a short URL as
	 * second text, with the flag set only for mode 4.
	 */
	private static LabelPair createFromBookmark(int labelId, String linkJson) {
		LabelPair entry = null;
		if(linkJson != null) {
			switch (labelId) {
				case 0:
				case 3: {
					entry = new LabelPair(Bookmark.getTitleFromJson(linkJson));
					break;
				}
				case 2:
				case 4: {
					entry = new LabelPair(null, Bookmark.getShortUrl(linkJson, labelId == 4, 18));
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * Modes 0, 2 and 3 give the LengthPrefixCodec key of the data as main text. Other modes, and
	 * null data, give null.
	 */
	private static LabelPair createFromShortcut(int labelId, String linkJson) {
		LabelPair entry = null;
		if(linkJson != null) {
			switch (labelId) {
				case 0:
				case 2:
				case 3: {
					entry = new LabelPair(LengthPrefixCodec.getKey(linkJson));
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * labelPair must be non-null wherever a branch reads it. Modes 0 and 2 show the main text,
	 * except for type 1. Modes 1 and 3 choose by type, and mode 4 and any other mode give empty
	 * text. Example: type 3, small, multi-line, main "News" and second "site" give "News site".
	 */
	public static String getLabelText(int itemType, boolean isSingleLine, int labelId, LabelPair labelPair, boolean isSmall, int maxCount) {
		String text = "";

		switch (labelId) {
			case 0:
			case 2:
			{
				if (itemType == 1) text = "";
				else
					text = ValueUtils.firstNonNull(labelPair.primary, "");
				break;
			}
			case 1:
			case 3:
			{
				switch (itemType) {
					case 0:
						// Type 0 shows its main text only on small, multi-line layouts.
						text = !isSmall ? "" : (isSingleLine ? "" : ValueUtils.firstNonNull(labelPair.primary, ""));
						break;
					case 1:
						text = "";
						break;
					case 2:
					case 4:
						text = ValueUtils.firstNonNull(labelPair.secondary, "");
						break;
					case 3:
						// Type 3 shows only the second text unless the layout is small and
						// multi-line; there, main and second text are joined with a space.
						text = !isSmall ? ValueUtils.firstNonNull(labelPair.secondary, "") : (isSingleLine ? ValueUtils.firstNonNull(labelPair.secondary, "") : (ValueUtils.firstNonNull(labelPair.primary, "") + " " + ValueUtils.firstNonNull(labelPair.secondary, "")));
						break;
				}
				break;
			}
		}

		return text;
	}
}
