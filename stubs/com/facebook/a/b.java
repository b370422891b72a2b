package com.facebook.a;

import android.content.Intent;

/**
 * Stand-in for the old Facebook SDK session (not available): it holds the app id and the result
 * of the last sign-in activity that a(requestCode, resultCode, data) hands it.
 */
public class b {
	private final String appId;
	private int lastResultCode;

	public b(String appId) {
		this.appId = appId;
	}

	/** The sign-in activity's result, as the SDK's authorizeCallback. */
	public void a(int requestCode, int resultCode, Intent data) {
		lastResultCode = resultCode;
	}
}
