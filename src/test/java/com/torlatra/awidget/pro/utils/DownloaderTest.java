package com.torlatra.awidget.pro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloaderTest
{
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception
	{
		Bitmap icon = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/favicon.ico", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/text", exchange -> {
			byte[] text = "{\"name\":\"Ann\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, text.length);
			exchange.getResponseBody().write(text);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void faviconIsDownloadedAndDecoded() throws Exception
	{
		Bitmap bitmap = Downloader.fetchBitmap(new URL(base + "/favicon.ico"));

		assertEquals(16, bitmap.getWidth());
		assertEquals(12, bitmap.getHeight());
	}

	@Test
	public void textIsReadAndMissingPagesFail() throws Exception
	{
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		try
		{
			assertEquals("{\"name\":\"Ann\"}", Downloader.downloadText(client, new HttpGet(base + "/text"), base + "/text"));
			try
			{
				Downloader.downloadText(client, new HttpGet(base + "/missing"), base + "/missing");
				fail("404 must throw");
			}
			catch (RuntimeException expected)
			{
			}
		}
		finally
		{
			client.close();
		}
	}

	@Test
	public void failuresGiveNoBitmap() throws Exception
	{
		assertNull(Downloader.downloadBitmap(base + "/text"));
		assertNull(Downloader.downloadBitmap("not a url"));
		assertNull(Downloader.fetchBitmap(new URL("file:///favicon.ico")));
	}
}
