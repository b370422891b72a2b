/*
 * Registers an installed app with Robolectric's package manager: installPackage makes the package
 * known, and addResolveInfoForIntent makes its pkg.Main activity answer the MAIN/LAUNCHER intent
 * query.
 */
package com.torlatra.awidget.pro.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture: an installed app whose launcher activity is pkg + ".Main".
 */
public final class TestApps
{
	public static void install(String pkg, String label)
	{
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = pkg;
		// The label is set on both the application and the activity, so it reads the same
		// whichever of the two a caller takes it from.
		app.nonLocalizedLabel = label;
		app.sourceDir = "/data/app/" + pkg + ".apk";
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.applicationInfo = app;
		activity.nonLocalizedLabel = label;
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = activity;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = app;
		// Each call adds one more resolve entry for the same launcher intent, so the apps
		// installed one after another in a test all accumulate.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
	}
}
