/*
 * Labels a stored bookmark entry with the title that Bookmark extracts from its JSON text.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.parts.Labeler;

final class BookmarkNameConverter implements Labeler<String> {
	@Override
	public String label(String item) {
		return Bookmark.getTitleFromJson(item);
	}
}
