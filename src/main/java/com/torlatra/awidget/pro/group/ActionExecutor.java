/*
 * Receives the recipients chosen in the group action dialog and starts the matching SMS or e-mail
 * intent. The action type fixed at construction selects the branch: types 0 and 1 build a single
 * SMS address string, and type 2 passes an address array to the e-mail launcher.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.os.Build;

import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.helpers.IntentLauncher;
import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.ListCallback;

import java.util.List;

class ActionExecutor implements ListCallback<ActionItem> {
	
	private final Activity activity;
	private final int actionType;
	
	public ActionExecutor(Activity activity, int actionType){
		this.activity = activity;
		this.actionType = actionType;
	}
	
	@Override
	public void onSelected(List<ActionItem> items) {
		// A null or empty selection starts nothing.
		if(items == null || items.isEmpty()){
			return;
		}
		
		int size = items.size();
		switch(this.actionType){
		case 0: // SMS, recipients separated by ';'
		case 1: // SMS, recipients separated by ','
	    	StringBuilder builder = new StringBuilder();
			// The first tag goes in without a delimiter and each later one is preceded by it. With
			// tags 555 and 777, type 1 gives "555,777" and type 0 gives "555;777".
			builder.append((String) items.get(0).tag);
	    	for(int i = 1; i < size; i++){
	    		char delimiter = (actionType == 1 ? ',' : ';');
	    		builder.append(delimiter);
	    		builder.append((String) items.get(i).tag);
	    	}
	    	
	    	IntentLauncher.startSms(this.activity, builder.toString(), true, false, null);
	    	// The delimiter that was used is reported along with the device manufacturer.
	    	Analytics.trackGroupSms( actionType == 0 ? ';' : ',', Build.MANUFACTURER);
	    	break;
	    	
		case 2: // e-mail
	    	String[] recipients = new String[size];
	    	for(int i = 0; i < size; i++){
	    		recipients[i] = (String) items.get(i).tag;
	    	}
        	
	    	IntentLauncher.startEmail(this.activity, recipients, null, false, true, false, null);
	    	break;
			
		}
	}

}
