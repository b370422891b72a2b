/*
 * Builds and starts call intents for two third-party calling apps. startCall turns the number into
 * a tel uri and starts the intent from buildCallIntent. canHandleCall builds the same intent with
 * no data and asks the package manager whether any activity resolves it.
 */
package com.torlatra.awidget.pro.intents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.helpers.IntentFactory;

import java.util.List;

public class CallIntents {
	
	/**
	 * Row order matches getCallIndex: row 0 for Skype Out, row 1 for Viber.
	 */
	private static String[][] CALL_TARGETS = {
		{"com.skype.raider", "com.skype.raider.Main"}, 
		{"com.viber.voip", "com.viber.voip.phone.PhoneActivity"}
	};
	
	public static void startCall(Context context, ActionType callType, String phoneNumber, boolean fromPlace) {
		
		Uri uri = IntentFactory.telUri(phoneNumber);

		// A number that IntentFactory.telUri cannot turn into a uri starts nothing.
		if(uri != null) {
			Intent intent = buildCallIntent(callType, fromPlace, uri);
			context.startActivity(intent);
		}
	}
	
	private static int getCallIndex(ActionType callType) {
		switch(callType) {
		case ACTION_CALL_SKYPE_OUT:
			return 0;
		case ACTION_CALL_VIBER:
			return 1;
		default:
			return -1;
		}
	}

	public static Intent buildCallIntent(ActionType callType, boolean fromPlace, Uri uri) {
		Intent intent = null;
		int index = getCallIndex(callType);
		
		// Any action type other than the two call types yields a null intent.
		if(index == -1) {
			return null;
		}

		// Viber is sent as a VIEW intent to its welcome activity instead of using its table row.
		if(callType == ActionType.ACTION_CALL_VIBER) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
			intent.setData(uri);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
			// activity.
			if(fromPlace) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else {
			String packageName = CALL_TARGETS[index][0];
			String className = CALL_TARGETS[index][1];
			intent = new Intent("android.intent.action.CALL_PRIVILEGED");
			intent.setClassName(packageName, className);
			intent.setData(uri);
			if(fromPlace) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		
		return intent;
	}
	
	public static boolean canHandleCall(ActionType callType, Context context) {
		// callType must be one of the two call types, since other types give a null intent here.
		Intent intent = buildCallIntent(callType, false, null);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return list != null && list.size() != 0;
	}
}
