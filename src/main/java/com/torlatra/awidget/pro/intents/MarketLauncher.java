package com.torlatra.awidget.pro.intents;

import android.app.Activity;

import com.torlatra.awidget.pro.helpers.IntentLauncher;

public class MarketLauncher {
	
	public static void openWeatherMarket(Activity activity) {
		IntentLauncher.startUrl(activity, "market://details?id=com.torlatra.weather3d", false, false);
	}

}
