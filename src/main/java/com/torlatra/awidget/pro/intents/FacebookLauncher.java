package com.torlatra.awidget.pro.intents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

import java.util.List;

public class FacebookLauncher {
	public static void openProfile(Context context, long id, boolean startFromPlace) {
		Intent intent = new Intent();
		intent.setClassName("com.facebook.katana", "com.facebook.katana.LoginActivity");
		intent.putExtra("extra_user_id", id);
		if(startFromPlace) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.addFlags(0x00080000);

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list.size() == 0) {
			openFacebookPage(context, id);
		} else {
			try {
				// Called only for the NameNotFoundException it throws when the package is absent,
				// which switches to the web page.
				packageManager.getPackageInfo("com.facebook.katana", 0);
				// The login-activity intent built above is replaced; only whether it resolved
				// mattered.
				intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://profile/" + String.valueOf(id)));
				if(startFromPlace) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				openFacebookPage(context, id);
			}
		}
	}

	public static void openMessaging(Context context, long id, boolean startFromPlace) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/" + id));
		if(startFromPlace) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void openFacebookPage(Context context, long id)
	{
		String pageUri = (id == 165514756890114l ? "pages/Example-Fan-Page/" : "")
				+ String.valueOf(id);
		IntentLauncher.startUrl(context, "http://www.facebook.com/" + pageUri, false, false);
	}

	public static void openContactPage(Context context, boolean startFromPlace) {
		openProfile(context, 165514756890114l, startFromPlace);
	}
}
