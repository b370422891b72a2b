/*
 * Models one browser bookmark (URL, original title, optional custom title, two nullable integers
 * and an extra string) and converts it to and from a one-line JSON string. Keys come from
 * JsonSettings applied to the numeric field codes, and newlines are swapped with a separator token
 * on write and restored on read. The id is not stored in the JSON; each constructor and loadId ask
 * the kernel's value store for it by URL. The interface accessors are backed by the same fields:
 * skin colour by positionX, text colour by positionY, text by the custom title, substrate by the
 * extra string.
 */
package com.torlatra.awidget.pro.bookmarks;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ListItem;
import com.torlatra.awidget.pro.utils.JsonSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw Comparable: compareTo casts its argument to Bookmark, so comparing with any other type
 * throws ClassCastException.
 */
public class Bookmark implements IconTarget, ListItem, Comparable
{
    private final String url;
    /**
     * Title as given by the source; only replaced when a new Bookmark is built from JSON.
     */
    private final String title;
    private String customTitle;
    /**
     * Nullable; buildJson omits the key when null, and the skin-colour accessors read and write
     * it.
     */
    private Integer positionX;
    private Integer positionY;
    /**
     * Derived from the trimmed URL by the value store, so URLs differing only in surrounding
     * whitespace share a lookup key.
     */
    public final int id;
    private String extraData;

    public Bookmark(Context context, String url, String title)
    {
        this.title = title;
        this.url = url.trim();
        this.id = Kernel.fromContext(context).getValueStore().getIdFor(this.url);
    }

    public Bookmark(Context context, String dataJson) throws JSONException
    {
        // Must mirror the replacement in buildJson, otherwise the separator token would stay in
        // the parsed text.
        dataJson = dataJson.replace("$$$AWIDGET_SEPARATOR$$$", "\n");
        JSONObject jsonObject = new JSONObject(dataJson);
        this.url = JsonSettings.getString(BOOKMARK_JSON_URL, jsonObject).trim();
        this.title = JsonSettings.getString(BOOKMARK_JSON_TITLE, jsonObject);
        this.customTitle = JsonSettings.getString(BOOKMARK_JSON_CUSTOM_TITLE, jsonObject);
        this.positionX = JsonSettings.getIntOrNull(BOOKMARK_JSON_POSITION_X, jsonObject);
        this.positionY = JsonSettings.getIntOrNull(BOOKMARK_JSON_POSITION_Y, jsonObject);
        this.extraData = JsonSettings.getString(BOOKMARK_JSON_EXTRA_DATA, jsonObject);

        this.id = Kernel.fromContext(context).getValueStore().getIdFor(this.url);
    }

    /**
     * These codes become the JSON keys, so changing one stops earlier strings from reading back
     * that field; X and Y use codes 5 and 4 respectively.
     */
    private static final int BOOKMARK_JSON_TITLE = 1;
    private static final int BOOKMARK_JSON_URL = 2;
    private static final int BOOKMARK_JSON_CUSTOM_TITLE = 3;
    private static final int BOOKMARK_JSON_POSITION_X = 5;
    private static final int BOOKMARK_JSON_POSITION_Y = 4;
    private static final int BOOKMARK_JSON_EXTRA_DATA = 6;

    /**
     * URL is always written; title only when non-null; custom title and extra data only when
     * non-empty; positions only when non-null, so absent keys read back through JsonSettings
     * rather than as empty values.
     */
    public static String buildJson(String url, String title, String customTitle, Integer positionX, Integer positionY, String extraData) throws JSONException
    {
        String bookmarkJson;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonSettings.stringKey(BOOKMARK_JSON_URL), url);
        if (title != null) jsonObject.put(JsonSettings.stringKey(BOOKMARK_JSON_TITLE), title);
        if (customTitle != null && customTitle.length() > 0) jsonObject.put(JsonSettings.stringKey(BOOKMARK_JSON_CUSTOM_TITLE), customTitle);
        if (extraData != null && extraData.length() > 0) jsonObject.put(JsonSettings.stringKey(BOOKMARK_JSON_EXTRA_DATA), extraData);
        if (positionX != null) jsonObject.put(JsonSettings.intKey(BOOKMARK_JSON_POSITION_X), positionX);
        if (positionY != null) jsonObject.put(JsonSettings.intKey(BOOKMARK_JSON_POSITION_Y), positionY);
        bookmarkJson = jsonObject.toString().replace("\n", "$$$AWIDGET_SEPARATOR$$$");
        return bookmarkJson;
    }

    public int compareByTitle(Bookmark comparable)
    {
        return getDisplayTitle().compareTo(comparable.getDisplayTitle());
    }

    public final String getUrl()
    {
        return this.url;
    }

    public final String getUrlKey()
    {
        return this.url;
    }

    public final String getDisplayTitle()
    {
        // Falls back to getHint, e.g. customTitle "" with title null and URL "a.b" displays "a.b".
        return (this.customTitle != null && this.customTitle.length() != 0) ? this.customTitle : getHint();
    }

    public final String toJson() throws JSONException
    {
        // Writes the display title into the title field, so after a round trip a bookmark with a
        // custom title has that text as both title and custom title.
        return buildJson(getUrl(), getDisplayTitle(), customTitle, positionX, positionY, extraData);
    }

    /**
     * Reads the URL out of the JSON without building a Bookmark; the URL is not trimmed here,
     * unlike in the constructors.
     */
    public static int loadId(Context context, String json)
    {
        return Kernel.fromContext(context).getValueStore().getIdFor(getUrlFromJson(json));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getUrlFromJson(String json)
    {
        return getJsonField(BOOKMARK_JSON_URL, json);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static String getJsonField(int field, String json)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(json.replace("$$$AWIDGET_SEPARATOR$$$", "\n"));
            return JsonSettings.getString(field, jsonObj);
        }
        catch (JSONException e)
        {
            return json;
        }
    }

    public static String getTitleFromJson(String json)
    {
        return getJsonField(BOOKMARK_JSON_TITLE, json);
    }

    public static String normalizeUrl(String url)
    {
        String basename = url;

        if (basename.endsWith("/")) basename = basename.substring(0, basename.length() - 1);

        if (basename.startsWith("http://")) basename = basename.substring("http://".length());

        return basename;
    }

    public static String getShortUrl(String json, boolean shortHttp, int maxTextLength)
    {
        String shortUrlText = normalizeUrl(getJsonField(BOOKMARK_JSON_URL, json));

        // Truncation keeps the end of the text and only happens when shortHttp is true: a
        // 20-character result with maxTextLength 8 keeps its last 8 characters.
        if (shortUrlText.length() > maxTextLength && shortHttp)
            shortUrlText = shortUrlText.substring(shortUrlText.length() - maxTextLength, shortUrlText.length());

        return shortUrlText;
    }

    @Override
    public Integer getSkinColor()
    {
        return positionX;
    }

    @Override
    public void setSkinColor(Integer x)
    {
        this.positionX = x;
    }

    @Override
    public Integer getTextColor()
    {
        return positionY;
    }

    @Override
    public void setTextColor(Integer y)
    {
        this.positionY = y;
    }

    @Override
    public Integer getTextStyle()
    {
        // Always null: bookmarks carry no text style.
        return null;
    }

    @Override
    public String getText()
    {
        return customTitle;
    }

    @Override
    public void setText(String s)
    {
        this.customTitle = s;
    }

    @Override
    public String getHint()
    {
        // Also the fallback for getDisplayTitle, so a missing title shows the URL.
        return title == null ? url : title;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public String getSubstrate()
    {
        return extraData;
    }

    @Override
    public void setSubstrate(String s)
    {
        extraData = s;
    }

    @Override
    public int compareTo(Object o)
    {
        // Case-sensitive, unlike BookmarkTitleComparator, which ignores case.
        return compareByTitle((Bookmark) o);
    }
}
