package com.torlatra.awidget.pro.settings;

import java.util.Comparator;

import com.torlatra.awidget.pro.actions.ActionUtils;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.launcher.LauncherItem2;
import com.torlatra.awidget.pro.specs.ShortcutItem;

/**
 * Sort type 0 compares ShortcutItem sort indexes, 1 GroupItem display names, 2 LauncherItem2
 * app labels, and 3 Bookmark titles. Any other type treats all items as equal, so a stable sort leaves
 * the list as it is.
 */
final class ItemComparator implements Comparator {

	final int sortType;

	ItemComparator(int sortType) {
		this.sortType = sortType;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		switch (sortType) {
			case 0: {
				// Compared explicitly rather than by subtraction, so large indexes cannot
				// overflow.
				int order1 = ActionUtils.sortIndex(((ShortcutItem) lhs).action);
				int order2 = ActionUtils.sortIndex(((ShortcutItem) rhs).action);

				if (order1 < order2) result = -1;
				else if (order1 > order2) result = 1;

				break;
			}
			case 1:
				// String.compareTo is case-sensitive, and a null display name throws.
				result = ((GroupItem) lhs).getDisplayName().compareTo(((GroupItem) rhs).getDisplayName());
				break;
			case 2:
				result = ((LauncherItem2) lhs).getApp().compareByLabel(((LauncherItem2) rhs).getApp());
				break;
			case 3:
				result = ((Bookmark) lhs).compareByTitle((Bookmark) rhs);
				break;
		}
		return result;
	}
}
