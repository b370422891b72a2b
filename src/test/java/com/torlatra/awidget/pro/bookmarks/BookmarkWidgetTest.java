/*
 * Tests bookmark handling against BrowserProvider and a local HTTP server. The setup starts a
 * server that answers /favicon.ico with a 16-by-16 PNG and replies with null for any other path.
 * It registers the provider under the "browser" authority and makes paused AsyncTasks run inline.
 * The first test inserts rows and checks that the selector lists only bookmarks, sorted by title,
 * and returns the checked one as JSON. The second loads an icon for a page on the server and reads
 * the cached entry. The server stops after each test.
 */
package com.torlatra.awidget.pro.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.browser.provider.BrowserProvider;
import com.sun.net.httpserver.HttpServer;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.parts.TestServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkWidgetTest
{
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception
	{
		final byte[] icon = TestServer.png(16, 16);
		server = TestServer.start(exchange -> TestServer.reply(exchange, exchange.getRequestURI().getPath().equals("/favicon.ico") ? icon : null));
		// The port is the one the server bound, so every URL built from base, such as base +
		// "/zeta", reaches this server.
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		// Background tasks run at once; their results arrive when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	/**
	 * The bookmark flag is 1 for a bookmark and 0 for a history-only row, as the test expects.
	 */
	private void addBookmark(String title, String url, int bookmark)
	{
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("url", url);
		v.put("created", System.currentTimeMillis());
		v.put("bookmark", bookmark);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://browser/bookmarks"), v);
	}

	@Test
	public void pickerListsBrowserBookmarksAndReturnsTheCheckedOnes()
	{
		// a row without a URL, such as a folder, is skipped and the rows after it still listed
		addBookmark("Folder", null, 1);
		addBookmark("Zeta", base + "/zeta", 1);
		addBookmark("Alpha", base + "/alpha", 1);
		addBookmark("History only", base + "/visited", 0);

		Intent intent = new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", 5);
		ActivityBookmarksSelector selector = Robolectric.buildActivity(ActivityBookmarksSelector.class, intent).setup().get();
		// Idling the main looper delivers the inline task's result to the selector's list.
		shadowOf(Looper.getMainLooper()).idle();

		// Bookmarks only (no history), sorted by title.
		assertEquals(2, selector.listAdapter.getCount());
		assertEquals("Alpha", selector.listAdapter.getItem(0).getDisplayTitle());

		// Checking the second row and confirming returns that bookmark alone.
		ListView list = (ListView) selector.findViewById(R.id.aas_listview);
		// Row 1 is "Zeta", because sorting by title puts "Alpha" first.
		View row = selector.listAdapter.getView(1, null, list);
		row.findViewById(R.id.aas_line_checkbox).performClick();
		selector.finishWithResult(true);

		Intent result = shadowOf(selector).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		// trim() removes whitespace around the JSON before it is parsed.
		String chosen = result.getStringExtra("listSelectedItems").trim();
		assertEquals(base + "/zeta", Bookmark.getUrlFromJson(chosen));
		assertEquals("Zeta", Bookmark.getTitleFromJson(chosen));
	}

	@Test
	public void faviconIsDownloadedFromTheBookmarksHostIntoTheCache()
	{
		Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(kernel);
		String url = base + "/some/page";

		// The loader is given a page URL, not an icon URL; the only bytes the server returns are
		// for /favicon.ico on that host.
		new BookmarkIconLoader(kernel).loadImage(url, view);
		shadowOf(Looper.getMainLooper()).idle();

		BookmarkEntry entry = kernel.getBookmarkManager().getImage(url);
		assertNotNull(entry);
		assertTrue(entry.downloaded);
		// A width of 16 matches the PNG that the server hands out.
		assertEquals(16, entry.icon.getWidth());
	}
}
