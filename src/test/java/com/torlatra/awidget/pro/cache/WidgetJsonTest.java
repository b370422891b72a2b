package com.torlatra.awidget.pro.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The cache record written beside the sheet PNG reads back as it was written.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJsonTest {

	@Test
	public void headerRegionsAndNamesRoundTrip() throws Exception {
		ArrayList<SpriteRegion> regions = new ArrayList<SpriteRegion>();
		regions.add(new SpriteRegion(new Rect(0, 0, 64, 64), CacheKeys.fullKey()));
		regions.add(new SpriteRegion(new Rect(0, 64, 48, 112), CacheKeys.pieceKey(3)));
		JSONObject json = new JSONObject(WidgetJson.toJson(new CacheHeader(17, 2, 200, 123456789012L),
				new SheetInfo(4321L, 64, 112, regions), new String[] {"a:b"}).toString());

		CacheHeader header = WidgetJson.parseHeader(json);
		assertEquals(17, header.widgetId);
		assertEquals(2, header.widgetType);
		assertEquals(200, header.build);
		assertEquals(123456789012L, header.saveTime);

		SheetInfo info = WidgetJson.parseItems(json);
		assertEquals(4321L, info.crc);
		assertEquals(112, info.height);
		assertEquals(new Rect(0, 64, 48, 112), info.regions.get(1).bounds);
		assertArrayEquals(CacheKeys.pieceKey(3), info.regions.get(1).keys);
		assertArrayEquals(new String[] {"a:b"}, WidgetJson.parseApps(json));
	}
}
