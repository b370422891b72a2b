/*
 * Builds intents for contact, call, SMS, video call, IM, map and share actions without starting
 * them; IntentLauncher starts them. Most builders take an optional activity string, which
 * applyPackageComponent turns into an explicit target class. Most also take a newTask flag that
 * adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.torlatra.awidget.pro.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.utils.ImUtils;

public class IntentFactory {
	public static Intent contactIntent(Context c, int id)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The contact id is appended as an encoded path segment of the contacts content URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(String.valueOf(id)));
		// Language loader boolean 20 decides whether a MIME type is also set; setData alone leaves
		// the type unset.
		if(Kernel.fromContext(c).getLanguageLoader().getBoolean(20) == true)
			intent.setDataAndType(uri, "vnd.android.cursor.dir/person");
		else 
			intent.setData(uri);
		return intent;
	}
    public static Uri telUri(String phone)
    {   
    	// The phone is URI-encoded first, so characters such as # or spaces survive parsing as
    	// part of the number.
    	Uri uri = Uri.parse("tel:" + IntentLauncher.encodeUri(phone));

    	if(uri == null)
    	{
    		Kernel.reportErrorCode(81);
    	}
    	
    	return uri;
    }
	 
    public static Intent viewIntent(String uri, boolean newTask, String activity)
    {
		Uri parsed = Uri.parse(uri);
		Intent i = new Intent(Intent.ACTION_VIEW, parsed);
		if(activity != null)
			applyPackageComponent(i, activity);
		if(newTask == true)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
    }
    public static void applyPackageComponent(Intent i, String activity)
    {
	    // The class is set only when the stored value yields both a package and a class part;
	    // otherwise the intent stays implicit and the system picks a handler.
	    String componentName = LengthPrefixCodec.getValue(activity);
	    if(componentName != null)
	    {
	    	String packageName = LengthPrefixCodec.getLeftColonPart(componentName);
	    	String className = LengthPrefixCodec.getRightColonPart(componentName);
           if(packageName != null && className != null)
	    	  i.setClassName(packageName, className); 
	    }
    }
    public static Intent callIntent(String phone, boolean newTask, String activity)
    {
    	// Stays null when telUri gives null; startCall checks for that.
    	Intent i = null;
	    Uri uri = telUri(phone);
	
	    if(uri != null)
	    {
    	   i = new Intent(Intent.ACTION_CALL, uri);
    	   
   		   if(activity != null)
  			 applyPackageComponent(i, activity);
   		   
	       if(newTask == true)
	          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	    
	    return i;
    }
    public static Intent smsIntent(String phone, boolean newTask,  String activity){
        // The phone is used as given here; IntentLauncher.startSms encodes it before calling.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        
	    if(activity != null)
			applyPackageComponent(smsIntent, activity);
	    if(newTask == true) 
	  	   smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        smsIntent.putExtra("sms_body", "");
        return smsIntent;
    }
    public static Intent videoCallIntent(String account, boolean newTask)
    {
 	   	Intent i = new Intent("com.android.phone.videocall");
        i.putExtra("videocall", true);
        i.setData(Uri.parse("tel:" + account));
 	  
 	    if(newTask == true)
	     	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	    
 	    return i;
    }
    public static Intent imIntent(ActionTarget item, boolean newTask,  String activity)
    { 
 	   	Uri uri = new Uri.Builder().scheme("imto").authority(ImUtils.getProtocolName(item.type)).appendPath(ImUtils.getImUri(item, true)).build();
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);

  	    if(activity != null)
	         applyPackageComponent(i, activity);
	  	  
	  	if(newTask == true) 
	     	 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     
	    return i;
    }

    public static Intent mapIntent(String locationName, boolean newTask, String activity)
    {
		// Example: "Main St" gives geo:0,0?q=Main%20St.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("geo:0,0?q=%s",  Uri.encode(locationName))));
		if(activity != null)
			applyPackageComponent(i, activity);
		
		if(newTask == true)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
    }
    public static Intent shareIntent(boolean messageIsText, String activity)
    {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);

		if (activity != null)
			applyPackageComponent(shareIntent, activity);

		final String mimeType = (messageIsText) ? "text/plain" : "text/xml";
	
		shareIntent.setType(mimeType);
		return shareIntent;
    }
    
}
