/*
 * Resolves stored component strings to activity info and loads their icons through the package
 * manager.
 */
package com.torlatra.awidget.pro.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;

public class ActivityResolver {
	public static Drawable loadIcon(Context context, ResolveInfo resolveInfo)
	{
		return resolveInfo.loadIcon(context.getPackageManager());
	}
	public  static ResolveInfo resolveActivityInfo(PackageManager manager, String  component)
	{	
		// The component string is split into package and class by the LengthPrefixCodec colon
		// helpers.
		String pkg = LengthPrefixCodec.getLeftColonPart(component);
		String cls = LengthPrefixCodec.getRightColonPart(component);		
		Intent mainIntent = new Intent();
		mainIntent.setComponent(new ComponentName(pkg, cls));
		
		// Flags 0; resolveActivity returns null when no activity matches the explicit component.
		return manager.resolveActivity(mainIntent, 0);
	}
}
