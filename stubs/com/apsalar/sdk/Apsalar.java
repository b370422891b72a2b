package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Apsalar analytics SDK (not available). It sends nothing anywhere: a session is
 * opened by startSession, and each event is written to logcat under the tag "Apsalar" while one
 * is open.
 */
public final class Apsalar {
	private static final String TAG = "Apsalar";
	private static String apiKey;

	private Apsalar() {
	}

	public static void startSession(Context context, String key, String secret) {
		apiKey = key;
	}

	public static void event(String name, Object... args) {
		if (apiKey == null) {
			return;
		}
		StringBuilder line = new StringBuilder(name);
		for (int i = 0; i + 1 < args.length; i += 2) {
			line.append(' ').append(args[i]).append('=').append(args[i + 1]);
		}
		Log.i(TAG, line.toString());
	}
}
