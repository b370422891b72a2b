package com.sdk.lifecycle.tracker;

import android.app.Activity;

/**
 * Stand-in for the outside SDK's activity tracker (not available): it keeps the activity it was
 * told about last.
 */
public class ActivityTracker {
	private Activity current;

	static void trackActivity(ActivityTracker tracker, Activity activity) {
		if (tracker != null) {
			tracker.current = activity;
		}
	}
}
