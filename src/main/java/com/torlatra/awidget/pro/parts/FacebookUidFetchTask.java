/*
 * Loads a social profile in the background from a user id. The worker thread downloads the profile
 * picture, then fetches the profile's JSON name and id and combines all three into a LabeledItem.
 * On the UI thread the result goes to the EnterSocialAppUid owner. The owner is held weakly, so a
 * task that outlives its screen delivers nothing, and a cancelled task delivers nothing either.
 */
package com.torlatra.awidget.pro.parts;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.intents.LabeledItem;
import com.torlatra.awidget.pro.utils.Downloader;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class FacebookUidFetchTask extends AsyncTask<Void, Void, LabeledItem> {

    private final WeakReference<EnterSocialAppUid> ownerRef;
    private final String uid;

    public FacebookUidFetchTask(EnterSocialAppUid owner, String uid) {
        ownerRef = new WeakReference<EnterSocialAppUid>(owner);
        this.uid = uid;
    }

    @SafeVarargs
    @SuppressLint("NewApi")
    protected final LabeledItem fetchProfile(Void... params) {
        LabeledItem result = null;
        String fetchedText = null;

        // The picture is downloaded before the API check, so below API 8 it is fetched but the
        // result stays null.
        if (!isCancelled()) {
            // The system property "awidget.graph.url" points the lookup at another server.
            String graphUrl = System.getProperty("awidget.graph.url", "http://graph.facebook.com/");
            // The picture URL is the base URL, then the uid, then "/picture". The text request
            // asks only for the name field.
            String pictureUrl = graphUrl + uid + "/picture";
            final Bitmap pictureBitmap = Downloader.downloadBitmap(pictureUrl);

            if (Build.VERSION.SDK_INT >= 8) {
                final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

                try {
                    // The inner try blocks keep a failed download or bad JSON from escaping, while
                    // the outer finally closes the HTTP client in every case.
                    try {
                        final String textUrl = graphUrl + uid + "?fields=name";
                        fetchedText = Downloader.downloadText(
                                client,
                                new HttpGet(textUrl),
                                textUrl);
                    } catch (Exception e) {
                        // When downloadText throws, fetchedText is still null, so the report
                        // carries no response text.
                        Kernel.reportExceptionWithContext(e, 124, fetchedText);
                    }

                    if (fetchedText != null) {
                        try {
                            final JSONObject json = new JSONObject(fetchedText);
                            final String name = json.getString("name");
                            final String fetchedUid = json.getString("id");
                            // The item uses the id returned by the server rather than the uid
                            // passed in. The picture may be null if its download failed.
                            result = new LabeledItem(fetchedUid, name, pictureBitmap);
                        } catch (Exception e) {
                            Kernel.reportExceptionWithContext(e, 124, fetchedText);
                        }
                    }
                } finally {
                    client.close();
                }
            }
        }
        return result;
    }

    /**
     * A null result is still delivered, so the owner learns that the lookup failed. The original
     * uid is passed alongside it.
     */
    protected void deliverResult(LabeledItem result) {
        if (!isCancelled()) {
            EnterSocialAppUid owner = ownerRef.get();

            if (owner != null) {
                owner.onUserLoaded(result, uid);
            }
        }
    }

    @Override
    protected LabeledItem doInBackground(Void... params) {
        return fetchProfile(params);
    }

    @Override
    protected void onPostExecute(LabeledItem result) {
        deliverResult(result);
    }
}
