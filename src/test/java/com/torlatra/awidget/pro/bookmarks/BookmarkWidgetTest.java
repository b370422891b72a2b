package com.torlatra.awidget.pro.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.browser.provider.BrowserProvider;
import com.sun.net.httpserver.HttpServer;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetSettings;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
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
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/favicon.ico", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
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
		addBookmark("Zeta", base + "/zeta", 1);
		addBookmark("Alpha", base + "/alpha", 1);
		addBookmark("History only", base + "/visited", 0);

		Intent intent = new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", 5);
		ActivityBookmarksSelector selector = Robolectric.buildActivity(ActivityBookmarksSelector.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Bookmarks only (no history), sorted by title.
		assertEquals(2, selector.listAdapter.getCount());
		assertEquals("Alpha", selector.listAdapter.getItem(0).getDisplayTitle());

		// Checking the second row and confirming returns that bookmark alone.
		ListView list = (ListView) selector.findViewById(R.id.aas_listview);
		View row = selector.listAdapter.getView(1, null, list);
		row.findViewById(R.id.aas_line_checkbox).performClick();
		selector.finishWithResult(true);

		Intent result = shadowOf(selector).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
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

		new BookmarkIconLoader(kernel).loadImage(url, view);
		shadowOf(Looper.getMainLooper()).idle();

		BookmarkEntry entry = kernel.getBookmarkManager().getImage(url);
		assertNotNull(entry);
		assertTrue(entry.downloaded);
		assertEquals(16, entry.icon.getWidth());
	}

	@Test
	public void tappingABookmarkOfTheWidgetOpensItsUrl() throws Exception
	{
		Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
		GridWidget widget = new GridWidget(21, kernel, new WidgetSettings(kernel, 21), null);
		widget.saveBookmarks(kernel, Arrays.asList(new Bookmark(kernel, base + "/a", "A"), new Bookmark(kernel, base + "/b", "B")));

		// Read back from the stored settings, as the widget is on a tap.
		GridWidget stored = new GridWidget(21, kernel, new WidgetSettings(kernel, 21), null);
		ShortcutItem tapped = stored.createItems(kernel).get(1);
		WidgetFactory.performAction(kernel, tapped, stored, false, false);

		assertEquals(Uri.parse(base + "/b"), shadowOf(kernel).getNextStartedActivity().getData());
	}

	@Test
	public void settingsOfANewWidgetTakeThePickedBookmarksAndSaveThem() throws Exception
	{
		ActivityBookmarkSettings settings = Robolectric.buildActivity(ActivityBookmarkSettings.class,
				new Intent().putExtra("com.torlatra.awidget.pro.appWidgetId", -22)).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(ActivityBookmarksSelector.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(75, pick.requestCode);
		String chosen = Bookmark.buildJson(base + "/a", "A", null, null, null, null) + "\n";
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("listSelectedItems", chosen));
		shadowOf(Looper.getMainLooper()).idle();

		// Save.
		shadowOf(settings).clickMenuItem(1);
		Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
		GridWidget saved = new GridWidget(22, kernel, new WidgetSettings(kernel, 22), null);
		assertEquals(1, saved.copyBookmarkKeys().size());
		assertEquals(base + "/a", Bookmark.getUrlFromJson(saved.copyBookmarkKeys().get(0)));
	}
}
