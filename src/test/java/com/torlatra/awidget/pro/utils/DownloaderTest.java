package com.torlatra.awidget.pro.utils;

import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest
{
	/** A download that can't be made gives no bitmap: a malformed address, a scheme other than http(s). */
	@Test
	public void failuresGiveNoBitmap() throws Exception
	{
		assertNull(Downloader.downloadBitmap("not a url"));
		assertNull(Downloader.fetchBitmap(new URL("file:///favicon.ico")));
	}
}
