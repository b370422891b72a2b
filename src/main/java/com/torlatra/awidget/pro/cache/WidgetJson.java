/*
 * Converts the widget bitmap cache's metadata to and from one JSON object. The object has three
 * parts: a header (widget id, type, build and save time), a sprite sheet, and an optional array of
 * app strings. The sprite sheet holds width, height, a checksum, and regions that each pair a
 * rectangle with an int key array. toJson writes all three parts, and each parse method reads its
 * own part back from that same object. Renaming any key here therefore stops JSON written under
 * the old key from parsing.
 */
package com.torlatra.awidget.pro.cache;

import android.graphics.Rect;

import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetJson {
	private static final String HEADER_WHERE 		= "wid";
	private static final String HEADER_WTYPE 		= "wtype";
	private static final String HEADER_BUILD 		= "build";
	private static final String HEADER_SAVETIME 	= "savetime";
	
	private static final String GRID_TAG			= "items";
	private static final String FINGER_SUM_TAG 		= "fs";
	private static final String GRID_WIDTH			= "bbw";
	private static final String GRID_HEIGHT			= "bbh";
	
	private static final String ITEM_RECT_TAG 		= "r";
	private static final String ITEM_REGION_TAG		= "ids";
	
	private static final String APPS_TAG 			= "apps";
	
	public static JSONObject toJson(CacheHeader header, SheetInfo spriteSheet, String[] apps) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(HEADER_WHERE, header.widgetId);
		json.put(HEADER_WTYPE, header.widgetType);
		json.put(HEADER_BUILD, header.build);
		json.put(HEADER_SAVETIME, header.saveTime);
		
		json.put(GRID_WIDTH, spriteSheet.width);
		json.put(GRID_HEIGHT, spriteSheet.height);
		// The checksum is written under "fs" and read back with getLong.
		json.put(FINGER_SUM_TAG, spriteSheet.crc);
		
		JSONArray gridJson = new JSONArray();
		
		int itemsCount = spriteSheet.regions.size();
		
		for(int itemIndex = 0; itemIndex < itemsCount; itemIndex++) {
			
			SpriteRegion item = spriteSheet.regions.get(itemIndex);
			
			JSONObject itemJson = new JSONObject();
			JSONArray itemRegion = new JSONArray();
			
			// Bounds are stored as the string from ValueUtils.rectToString and read back with
			// ValueUtils.stringToRect, so the two formats must match.
			String itemRectVal = ValueUtils.rectToString(item.bounds);
			
			itemJson.put(ITEM_RECT_TAG, itemRectVal);
			
			for(int i = 0; i < item.keys.length; i++) {
				itemRegion.put(item.keys[i]);
			}
			
			itemJson.put(ITEM_REGION_TAG, itemRegion);
			gridJson.put(itemJson);
		}
		
		json.put(GRID_TAG, gridJson);
		
		// A null apps array writes no "apps" key, and parseApps then returns null rather than an
		// empty array.
		if(apps != null) {
			
			JSONArray appsJson = new JSONArray();
		
			for(int i = 0; i < apps.length; i++) {
				appsJson.put(apps[i]);
			}
		
			json.put(APPS_TAG, appsJson);
		}
		return json;
	}
	
	public static CacheHeader parseHeader(JSONObject json) throws JSONException {
		// Every header key is required; a missing one makes getInt or getLong throw JSONException.
		return new CacheHeader(
				json.getInt(HEADER_WHERE), 
				json.getInt(HEADER_WTYPE), 
				json.getInt(HEADER_BUILD), 
				json.getLong(HEADER_SAVETIME)
		);
	}
	
	public static SheetInfo parseItems(JSONObject json) throws JSONException {
		
		ArrayList<SpriteRegion> spriteSheet = new ArrayList<SpriteRegion>();
		
		// A missing "items" key gives an empty region list, not an error, whereas "fs", "bbw" and
		// "bbh" remain required.
		JSONArray gridJson = json.optJSONArray(GRID_TAG);
		
		if(gridJson != null) {
			for(int itemIndex = 0; itemIndex < gridJson.length(); itemIndex++) {
				JSONObject itemJson = gridJson.getJSONObject(itemIndex);
				// A region entry lacking "r" or "ids" makes getString or getJSONArray throw, which
				// fails the whole parse.
				String itemRectVal = itemJson.getString(ITEM_RECT_TAG);
				JSONArray regionJson = itemJson.getJSONArray(ITEM_REGION_TAG);
				
				if(itemRectVal != null && regionJson != null) {
					Rect itemRect = ValueUtils.stringToRect(itemRectVal);
					int[] region = new int[regionJson.length()];
					for(int i = 0; i < region.length; i++) {
						// Example: an entry with "ids":[3,7] yields the key array {3, 7}.
						region[i] = regionJson.getInt(i);
					}
					spriteSheet.add(new SpriteRegion(itemRect, region));
				}
			}
		}

		return new SheetInfo(
				json.getLong(FINGER_SUM_TAG), 
				json.getInt(GRID_WIDTH), 
				json.getInt(GRID_HEIGHT), 
				spriteSheet);
	}
	
	public static String[] parseApps(JSONObject json) throws JSONException {
		
		JSONArray appsJson = json.optJSONArray(APPS_TAG);
		String[] result = null;
		
		if(appsJson != null) {
			result = new String[appsJson.length()];
			
			for(int i = 0; i < result.length; i++) {
				result[i] = appsJson.getString(i);
			}
		}
		
		return result;
	}
}
