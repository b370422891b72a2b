/*
 * Converts between newline-separated text and lists of entry lines or resolved apps, resolving
 * through the kernel's parts factory.
 */
package com.torlatra.awidget.pro.launcher;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.utils.LineUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class LauncherListUtils
{
	public static void parseLinesInto(ArrayList<String> packageNames, String value)
	{
		LineUtils.splitLinesInto(value, packageNames);
	}
	
	public static final ArrayList<LauncherItem2> resolveApps(Context context, ArrayList<String> packageNames)
	{
		return Kernel.fromContext(context).getPartsFactory().getAppsFromList(packageNames);
	}
	
	/**
	 * Appends to result without clearing it, so any earlier contents stay in front.
	 */
	public static void loadAppsFrom(Context context, ArrayList<LauncherItem2> result, String value)
	{
		ArrayList<String> packageNames = new ArrayList<String>();
		LineUtils.splitLinesInto(value, packageNames);
		result.addAll(resolveApps(context, packageNames));
	}
	
	/**
	 * Ends every line with a newline, the last one included, so an empty list gives an empty
	 * string; the first JSON error aborts the whole conversion.
	 */
	public static String toLines(ArrayList<LauncherItem2> apps) throws JSONException
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0, n = apps.size(); i < n; ++i)
		{
			sb.append(apps.get(i).toJsonString());
			sb.append('\n');
		}
		
		return sb.toString();
	}
}
