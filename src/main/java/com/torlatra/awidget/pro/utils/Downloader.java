/*
 * Fetches remote content with the Apache HTTP client bundled in Android. downloadBitmap and
 * fetchBitmap turn an image URL into a decoded Bitmap, and downloadText reads a gzip-capable text
 * response as UTF-8 through a client and request that the caller supplies. Every call does its
 * network I/O on the calling thread. downloadBitmap reports failures and returns null, while the
 * other two throw.
 */
package com.torlatra.awidget.pro.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;

import com.torlatra.awidget.pro.Kernel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Downloader {

    /**
     * Синхронный (!!!) вызов, нужно запускать с другого потока
     */
    public static Bitmap downloadBitmap(String url1) {
        // Returns null when the URL is malformed, the fetch throws or the image can't be decoded;
        // thrown failures are reported with the URL attached.
        Bitmap bm = null;
        try {
            URL aURL = new URL(url1);
            bm = fetchBitmap(aURL);
        } catch (Exception e) {
            Kernel.reportExceptionWithContext(e, 0, url1);
        }
        return bm;
    }

    /**
     * Fetches an image over http or https.
     * @param url The URL to fetch
     * @return the decoded image, or null for other schemes or an empty response
     */
    public static Bitmap fetchBitmap(final URL url) throws IOException, URISyntaxException {

        Kernel.logVerbose("Downloading: " + url);
        Bitmap bitmap = null;

        HttpURLConnection.getFollowRedirects();

        URI uri;
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            Kernel.logException(e);
            return bitmap;
        }
        // Schemes other than http and https, such as file or ftp, return null before any client is
        // created.
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return bitmap;
        }
        // A new client is made for each call, and its connection manager is shut down in the
        // finally block so no connection outlives the request.
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url.toURI());

        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            final HttpEntity entity = httpResponse.getEntity();
            if (entity == null) {
                return null;
            }
            // BufferedHttpEntity reads the whole body into memory before decoding starts.
            InputStream inputStream = new BufferedHttpEntity(entity).getContent();

            try {

                bitmap = BitmapFactory.decodeStream(inputStream);

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Closing the stream and consuming the entity happen even when decoding throws.
                entity.consumeContent();
            }

        } catch (Throwable e) {
            // On any failure the request is aborted before the exception is rethrown to the
            // caller.
            httpGet.abort();
            throw e;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        httpGet.abort();

        return bitmap;

    }

    @TargetApi(8)
    public static String downloadText(
            AndroidHttpClient androidHttpClient,
            HttpGet httpGet,
            String uri) throws IOException {

        Kernel.logVerbose("Downloader.downloadURL:" + uri);

        String result = null;

        // Always request a gzipped response.
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);
        // The caller owns both the client and the request; this method neither closes the client
        // nor aborts the request.
        HttpResponse response = androidHttpClient.execute(httpGet);

        // Any status other than 200, including 204, becomes a RuntimeException naming the code and
        // the URI.
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new RuntimeException("Error " + response.getStatusLine().getStatusCode()
                    + ", can't load data from " + uri);
        }

        HttpEntity entity = response.getEntity();
        if (entity != null) {
            // getUngzippedContent wraps the body in a gzip decoder only when the response declares
            // gzip encoding, so plain bodies pass through unchanged.
            InputStream stream = AndroidHttpClient.getUngzippedContent(response.getEntity());
            if (stream != null) {
                result = readStream(stream, "UTF-8");
                Kernel.logVerbose("Downloader.downloadResults:" + result);
                return result;
            }

        }
        // Reached only when the ungzipped stream is null; the entity is then read as a UTF-8
        // string. A null entity gives a null result.
        if (entity != null) {
            result = EntityUtils.toString(entity, "UTF-8");
        }
        return result;
    }

    private static String readStream(InputStream inputStream, String encodingType) {

        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream; an empty stream yields an empty string.
        Scanner s = new Scanner(inputStream, encodingType).useDelimiter("\\A");
        try {
            return s.hasNext() ? s.next() : "";
        } finally {
            s.close();
        }
    }

}
