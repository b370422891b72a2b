/*
 * Wraps PackageManager tasks for launcher apps. It lists apps with a launcher entry, cached in the
 * kernel's parts factory, and starts an app. It also reads app labels, checks whether a package is
 * installed and opens an app's system settings page.
 */
package com.torlatra.awidget.pro.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.List;

public final class LauncherAppHelper {
	public static List<ResolveInfo> getLauncherApps(Kernel kernel, boolean refresh)
	{
		List<ResolveInfo> apps;

		// With refresh true, a cached list is returned when the parts factory has one; otherwise
		// the list is queried and the cache replaced.
		if(refresh == true)
		{
			apps = kernel.getPartsFactory().getResolveInfos();
			if(apps != null)
				return apps;
		}
		
		PackageManager manager = kernel.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

	    // Every activity with the MAIN action and the LAUNCHER category.
	    apps = manager.queryIntentActivities(mainIntent, 0 /* no flags */);
        kernel.getPartsFactory().setResolveInfos(apps);
        
		return apps;
	}
	public static void launchApp(Context kernel, ResolveInfo resolveInfo, boolean remember, boolean confirm)
	{
		if(confirm) ValueUtils.vibrateShort(kernel);
		
	    String packageName = resolveInfo.activityInfo.packageName;
		String className = resolveInfo.activityInfo.name;	
		
		Intent launchApp;		
		// Without a class name the package's launch intent is used, which can be null when the
		// package has no launcher activity.
		if(className == null)
			launchApp = kernel.getPackageManager().getLaunchIntentForPackage(packageName);
		else
		{
			ComponentName componentName = new ComponentName(packageName, className);
			launchApp = new Intent(Intent.ACTION_MAIN);
			launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
			launchApp.setComponent(componentName);
		
			// NEW_TASK is needed because the context need not be an Activity.
			launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		
		try
		{
			kernel.startActivity(launchApp);
		}
		catch(Exception e)
		{
			// On failure the start is retried with the package's launch intent; this second start
			// is not caught.
			kernel.startActivity(kernel.getPackageManager().getLaunchIntentForPackage(packageName));
		}

	}
	public static String getAppLabel(PackageManager manager, ResolveInfo src)
	{
		String res;
		
		try
		{
			Resources resources = manager.getResourcesForApplication(src.activityInfo.applicationInfo);
			// Reads the activity's own label resource; any failure, such as a label resource of 0,
			// falls back to the application label.
			res = resources.getString(src.activityInfo.labelRes);
		}
		catch(Exception e)
		{
			res = manager.getApplicationLabel(src.activityInfo.applicationInfo).toString();
		}
		
		return res;
	}
	
	public static String getAppLabelByPackage(PackageManager manager, String packName) {
        String label;
		try 
        {
			ApplicationInfo ai = manager.getApplicationInfo(packName, 0);
			label = manager.getApplicationLabel(ai).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// Null signals that the package is not installed.
			label = null;
		}
        
		return label;
	}
	public static boolean isPackageInstalled(Context context, String packageName) {

		boolean result;
		
	    try 
	    { 
	    	context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES); 
	    	result = true;
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	result = false;
	    } 
	    
	    return result;
	 }
	public static void openAppSettings(Context context, String packageName) { 
		int currentapiVersion = Build.VERSION.SDK_INT;
		Intent intent = new Intent();
		// API 9 and above use the standard details-settings action with a package: URI.
		if 	(currentapiVersion >= Build.VERSION_CODES.GINGERBREAD) 
		{
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse("package:" + packageName));
		} 
		else 
		{
			// Froyo expects the "pkg" extra key, and earlier releases expect the longer key name.
			final String appPkgName = (currentapiVersion == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		// NEW_TASK is needed because the context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	} 
}
