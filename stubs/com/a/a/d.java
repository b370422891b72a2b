package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside crash reporter that Kernel.onCreate starts (the real SDK is not
 * available). It keeps no server: a(Context) marks it started, and exceptions and log lines go to
 * logcat under the tag "CrashReporter".
 */
public final class d {
	private static final String TAG = "CrashReporter";
	private static boolean started;

	private d() {
	}

	/** Starts the reporter for the application. */
	public static void a(Context context) {
		started = context != null;
	}

	/** Logs a caught exception. */
	public static void a(Throwable e) {
		if (started) {
			Log.w(TAG, "caught", e);
		}
	}

	/** Logs a line that goes with the next report. */
	public static void c(String line) {
		if (started) {
			Log.i(TAG, line);
		}
	}
}
