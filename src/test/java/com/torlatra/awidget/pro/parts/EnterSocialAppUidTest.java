/*
 * Tests the activity that looks up a social user id over HTTP, using a server on loopback. Each
 * test starts a TestServer, points the activity at it through the awidget.graph.url system
 * property and runs lookups inline, and afterwards the server is stopped. lookUp types an id,
 * presses the search button and idles the looper; the tests then read the shown name, id and
 * picture, and the result set by menu item 2.
 */
package com.torlatra.awidget.pro.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.sun.net.httpserver.HttpServer;
import com.torlatra.awidget.pro.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterSocialAppUidTest
{
	/**
	 * A new server is started before each test; stopServer stops it and clears the property again.
	 */
	private HttpServer server;

	/** A user lookup server: /4?fields=name names user 4, /4/picture is its picture; user 5 has none; others are 404. */
	@Before
	public void startServer() throws Exception
	{
		final byte[] picture = TestServer.png(8, 8);
		// /4 and /5 both answer with user JSON that echoes the id with the name Mark, only
		// /4/picture returns an image, and every other path gets 404.
		server = TestServer.start(exchange -> {
			String path = exchange.getRequestURI().getPath();
			TestServer.reply(exchange, path.equals("/4") || path.equals("/5") ? ("{\"id\":\"" + path.substring(1) + "\",\"name\":\"Mark\"}").getBytes("UTF-8")
					: path.equals("/4/picture") ? picture : null);
		});
		// The base URL ends in '/' so a user id can be appended; the server was bound to port 0,
		// and the port it actually got is read back here.
		System.setProperty("awidget.graph.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer()
	{
		System.clearProperty("awidget.graph.url");
		server.stop(0);
	}

	private static EnterSocialAppUid lookUp(String uid)
	{
		return lookUp(uid, "false");
	}

	/**
	 * The fb mode is passed as the string "true" or "false", and the widget id is 9 for every
	 * lookup.
	 */
	private static EnterSocialAppUid lookUp(String uid, String fbMode)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterSocialAppUid.class)
				.putExtra("com.torlatra.awidget.pro.appWidgetId", 9)
				.putExtra("com.torlatra.aw.fb.mode", fbMode);
		EnterSocialAppUid activity = Robolectric.buildActivity(EnterSocialAppUid.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit2)).setText(uid);
		// button2 starts the lookup, and idling lets the inline task put its result into the
		// views.
		activity.findViewById(android.R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(EnterSocialAppUid activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void foundUserIsShownAndReturnedAsSocialShortcut()
	{
		EnterSocialAppUid activity = lookUp("4");

		assertEquals("Mark", text(activity, R.id.text4));
		assertEquals("4", text(activity, R.id.text5));
		// The image from /4/picture is shown as the icon.
		assertNotNull(((ImageView) activity.findViewById(android.R.id.icon1)).getDrawable());

		// Menu item 2 confirms, and the result is uid:name.
		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(2)));
		assertEquals("4:Mark", shadowOf(activity).getResultIntent().getStringExtra("com.torlatra.aw.fb.result"));
	}

	@Test
	public void unknownUserShowsNotFoundAndOkDoesNothing()
	{
		EnterSocialAppUid activity = lookUp("nobody");

		// For a 404 the name field shows a message that contains the typed id, and the id field
		// stays empty.
		assertTrue(text(activity, R.id.text4).contains("nobody"));
		assertEquals("", text(activity, R.id.text5));

		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(2)));
		// Without a found user, OK sets no result intent at all.
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void pictureModeWithoutAPictureReturnsNoImage()
	{
		// User 5 exists but /5/picture gives 404, so in picture mode the result intent is set but
		// carries no result string.
		EnterSocialAppUid activity = lookUp("5", "true");

		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(2)));
		assertNull(shadowOf(activity).getResultIntent().getStringExtra("com.torlatra.aw.fb.result"));
	}

	@Test
	public void pastedProfileLinkFillsTheUid()
	{
		EnterSocialAppUid activity = lookUp("");
		EditText url = (EditText) activity.findViewById(android.R.id.edit);

		// Editing the link field fills the uid field straight away: with the id parameter of a
		// profile.php link, or with the path segment of a name link.
		url.setText("https://www.facebook.com/profile.php?id=123");
		assertEquals("123", text(activity, R.id.edit2));
		url.setText("http://www.facebook.com/mark.z?ref=1");
		assertEquals("mark.z", text(activity, R.id.edit2));
	}
}
