/*
 * Handles the action picked from the group action menu by showing a multi-select list of
 * recipients for it. Id 2 selects the e-mail list and any other id selects the SMS list. The
 * selection then goes to an ActionExecutor created with the same id.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.Callback;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.UniDialogs;

import java.util.ArrayList;

class ActionSelectionCallback implements Callback<ActionItem> {
	
	private final Activity activity;
	private final ArrayList<ActionItem> smsList;
	private final ArrayList<ActionItem> emailList;
	
	/**
	 * The constructor takes the e-mail list first and the SMS list second, the reverse of the
	 * field order, so callers must pass them in that order.
	 */
	public ActionSelectionCallback(
			final Activity activity,
			final ArrayList<ActionItem> emailItems,
			final ArrayList<ActionItem> smsItems){
		this.activity = activity;
		this.smsList = smsItems;
		this.emailList = emailItems;
	}
	
	@Override
    public void onPicked(ActionItem action) {
    	if(action == null){
    		return;
    	}
    	
    	// type 2 is the e-mail action
    	ArrayList<ActionItem> items = action.id == 2
    			? this.emailList : this.smsList;
    	
    	// With no recipients of the chosen kind, no dialog opens and the pick has no effect.
    	if(!items.isEmpty()){
    		// Phrase replaces the {items} placeholder in the string resource with the action's
    		// label.
    		String label = com.squareup.phrase.Phrase.from( ResourceUtils.getStringRes(activity, R.string.select_recepients) )
    				.put("items", action.label)
    				.format().toString();
    		
    		ActionExecutor executor = new ActionExecutor(this.activity, action.id);
    		DialogOptions options = new DialogOptions(label, false, true);
    		UniDialogs.showSelectorWithFlag(activity, options, items, executor, true);
    	}
    }
}
