/*
 * Starts the intents built by IntentFactory, either directly or through a chooser titled with the
 * select_application_to_make_action string. Only startView, which startUrl goes through, and
 * startCall catch exceptions and report them through Kernel. The other starters let failures such
 * as a missing handler activity reach the caller.
 */
package com.torlatra.awidget.pro.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.utils.ImUtils;

public class IntentLauncher {
	
	public static void startView(Context context, String uri, boolean newTask, boolean showSelector, String component)
	{
		try
		{
			Intent i = IntentFactory.viewIntent(uri, newTask, component);
			if(showSelector == true)
				startChooser(context, i);
			else
				context.startActivity(i);
		}
		catch(Exception e)
		{
			// Any failure, including a URI that cannot be parsed or no handling activity, is
			// reported together with the component string.
			Kernel.reportExceptionWithContext(e, 127, component);
		}
	}
	public static void startCall(Context context, String phone, boolean newTask, boolean showSelector, String activity)
	{
		try
		{
			Intent i = IntentFactory.callIntent(phone, newTask, activity);
			// A null intent means no tel URI could be built, and nothing is started.
			if(i != null)
			{
				if(showSelector)
					startChooser(context, i);
				else
					context.startActivity(i);
			}
		}
		catch(Exception e)
		{
			Kernel.reportExceptionWithCode(e, 79);
		}
	}
	public static void startChooser(Context context, Intent i)
	{
		// The chooser is started with the given context.
		Intent choose = Intent.createChooser(i,
				context.getString(R.string.select_application_to_make_action));
		context.startActivity(choose);
	}
	public static String encodeUri(String phone)
	{
		return Uri.encode(phone);
	}
	public static void startSms(Context context, String phone, boolean newTask, boolean showSelector, String activity)
	{	
		// Encoded here because IntentFactory.smsIntent uses the number as given.
		Intent i = IntentFactory.smsIntent(encodeUri(phone), newTask, activity);
		if(showSelector)
			startChooser(context, i);
		else
			context.startActivity(i);
	}
	public static void startVideoCall(Context context, String account, boolean newTask, boolean showSelector)
	{
		Intent i = IntentFactory.videoCallIntent(encodeUri(account), newTask);
		if(showSelector)
			startChooser(context, i);
		else
			context.startActivity(i);		
	}
	public static void startIm(Context context, ActionTarget item, boolean newTask, String activity)
	{ 
		// This branch builds its own skype: view intent and ignores newTask and activity.
		if(item.type == 3) // Skype
		{	
			String imuri = ImUtils.getImUri(item, true);
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setData(Uri.parse("skype:" + imuri));
			context.startActivity(i);	
		}
		else
		{
			Intent i = IntentFactory.imIntent(item, newTask, activity);
			context.startActivity(i);	
		}
	}
	public static void startMap(Context context, String locationName,  boolean newTask, boolean showSelector, String activity) 
	{
		Intent i = IntentFactory.mapIntent(locationName, newTask, activity);
		if(showSelector)
			startChooser(context, i);
		else
			context.startActivity(i);
	}
	public static void startUrl(Context context, String url, boolean newTask, boolean showSelector)
	{
		// A URL opens as a plain view intent with no component.
		startView(context, url, newTask, showSelector, null);
	}
	public static void startEmail(Context context, String[] to, String mailSubject, boolean messageIsText, boolean newTask, boolean showSelector, String activity) 
	{
	    final Intent shareIntent = IntentFactory.shareIntent(messageIsText, activity);

	    // EXTRA_EMAIL is set only when at least one address is given.
	    if (to != null && to.length != 0)
	    	shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);

	    if (mailSubject != null)
	    	shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);

	    if (newTask) 
	        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET is added whether or not a new task was requested.
	    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    
	    if (showSelector)
			startChooser(context, shareIntent);
		else
			context.startActivity(shareIntent);
	}
	
}
