/*
 * Maps a browser id, used as an index into parallel tables, to that browser's label, installed
 * state, bookmark provider uri and colour. Id 0 is the built-in browser, answered by a string
 * resource and the platform's Browser.BOOKMARKS_URI. Ids 1 to 4 use the table entries. Ids outside
 * 0 to 4 throw ArrayIndexOutOfBoundsException.
 */
package com.torlatra.awidget.pro.intents;

import android.graphics.Color;
import android.net.Uri;
import android.provider.Browser;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.bookmarks.BookmarkLoader;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;

import java.util.ArrayList;

public class BrowserHelper {
	
	/**
	 * Index 0 has no package; the checks against index 0 handle that entry
	 * without a package lookup.
	 */
	private static final String[] PACKAGE_NAMES = {
		null, 
		"com.android.chrome", 
		"com.yandex.browser", 
		"mobi.mgeek.TunnyBrowser", 
		"com.boatbrowser.free"
	};
	
	/**
	 * Indexed the same way as PACKAGE_NAMES. A null entry, such as id 3, means there is no
	 * bookmark provider, so getBookmarks returns null for that id.
	 */
	private static final String[] BOOKMARK_URIS = {
		null, 
		"content://com.android.chrome.browser/bookmarks", 
		"content://com.yandex.browser/bookmarks", 
		null,
		"content://com.boatbrowser.free/bookmarks"
	};
	
	/**
	 * One colour per id; for example, id 1 gives blue.
	 */
	private static int[] BROWSER_COLORS = {
		Color.WHITE, 
		Color.BLUE, 
		Color.GREEN, 
		Color.YELLOW, 
		Color.MAGENTA
	};
	
	public static final String getBrowserName(Kernel kernel, int id) {
		if(id == 0) {
			return kernel.getStringResource(R.string.browser_android);
		} else {
			String pkg = PACKAGE_NAMES[id];
			return LauncherAppHelper.getAppLabelByPackage(kernel.getPackageManager(), pkg);
		}
	}
	
	public static final boolean isBrowserInstalled(Kernel kernel, int id) {
		// Id 0 is always reported as installed.
		return id == 0 ? true : LauncherAppHelper.isPackageInstalled(kernel, PACKAGE_NAMES[id]);
	}
	
	public static ArrayList<Bookmark> getBookmarks(Kernel kernel, int id) {
		Uri uri = getBookmarksUri(id);
		return uri == null ? null : BookmarkLoader.loadBookmarksFromProvider(kernel, id, uri);
	}
	
	private static Uri getBookmarksUri(int id) {
		// Example: id 2 parses the Yandex bookmarks uri, while id 3 gives null.
		return id == 0 ? Browser.BOOKMARKS_URI :
				BOOKMARK_URIS[id] == null ? null : Uri.parse(BOOKMARK_URIS[id]);
	}
	
	public static int getBrowserColor(int id) {
		return BROWSER_COLORS[id];
	}
}
