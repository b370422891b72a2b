/*
 * Lets the user send one SMS or e-mail to the contacts of a group widget. showActionChooser first
 * collects the visible SMS and e-mail shortcuts of every contact in the group into two lists. It
 * then offers three actions, and each action's description lists the names collected for it. The
 * picked action goes to ActionSelectionCallback together with both lists, which asks for
 * recipients and hands them to ActionExecutor. The action ids built here (0, 1, 2) are the codes
 * those two classes switch on.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.content.res.Resources;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.parts.ContactPickerUtils;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionChooser {

	// 0 - SMS with ';' separated recipients, 1 - SMS with ',' separated recipients, 2 - e-mail
	private static final int[] ACTION_TYPES = new int[]{
		0,
		1,
		2
		};

	/**
	 * Indexed in step with ACTION_TYPES and ACTION_ICONS, so all three arrays must keep the same
	 * length and order; index 2 is the entry paired with the e-mail list below.
	 */
	private static final int[] ACTION_NAMES = new int[]{
		R.string.mi_at_sms_semicolon, 
		R.string.mi_at_sms_comma, 
		R.string.action_name_email
		};

	private static final int[] ACTION_ICONS = new int[]{
		R.drawable.sms, 
		R.drawable.sms, 
		R.drawable.email
		};

	public static void showActionChooser(Activity activity, GroupWidget group) {
		ArrayList<ActionItem> emails = new ArrayList<ActionItem>();
		ArrayList<ActionItem> smses = new ArrayList<ActionItem>();
		// Both lists are filled before the menu is built, because each menu entry's description is
		// made from them.
		collectRecipients(activity, group, emails, smses);
		
		Resources resources = Kernel.fromContext(activity).getAppResources();
		List<ActionItem> items = new ArrayList<ActionItem>();
	    for(int i = 0; i < ACTION_TYPES.length; i++){
	    	int type = ACTION_TYPES[i];
	    	int name = ACTION_NAMES[i];
	    	int icon = ACTION_ICONS[i];
	    	
	    	// The type becomes the item id, which ActionSelectionCallback and ActionExecutor read
	    	// back. Index 2 takes the e-mail list, while both SMS variants share the SMS list and
	    	// so show the same description.
	    	ActionItem action = new ActionItem(type, 
	    			activity.getString(name), 
	    			BitmapUtils.drawableToBitmap(resources, resources.getDrawable(icon)),
	    			null,
	    			ContactPickerUtils.joinLabels(activity,
	    					(i == 2 ? emails : smses), 
	    					new ActionLabelProvider()
	    					)
	    			);
	        items.add(action);
	    }

	    // The same two list objects are passed on, so the recipients offered in the next dialog
	    // are exactly the ones collected here.
	    ActionSelectionCallback cb = new ActionSelectionCallback(activity, emails, smses);
	    DialogOptions options = new DialogOptions(activity.getString(R.string.select_group_action), true, true);
	    PopupMenuHelper.showSingleSelect(activity, options, items, cb);
	}
	
	/**
	 * Walks every shortcut of every contact in the group and appends each visible e-mail or SMS
	 * shortcut to the matching list; hidden shortcuts and other action types are skipped.
	 */
	private static void collectRecipients(Activity activity, GroupWidget group,
			ArrayList<ActionItem> emails, ArrayList<ActionItem> smses) {
		// One set covers both lists, so a name already added to either list is not added again;
		// the first occurrence wins.
		Set<String> duplicates = new HashSet<String>();
		ArrayList<ShortcutItem> widgets = group.createItems(activity);
		for (int i = 0, size = widgets.size(); i < size; i++) {
			ShortcutItem item = widgets.get(i);
			ContactShortcut contact = WidgetFactory.createContactFromGroup(Kernel.fromContext(activity), item, group);

			ArrayList<ShortcutItem> actions = contact.createItems(activity);
			for (int j = 0, jsize = actions.size(); j < jsize; j++) {
				ShortcutItem shortcut = actions.get(j);
				if(shortcut.isHidden()){
					continue;
				}
				
				ArrayList<ActionItem> list;
				if (shortcut.actionType == ActionType.ACTION_EMAIL) {
					list = emails;
				} else if (shortcut.actionType == ActionType.ACTION_SMS) {
					list = smses;
				} else {
					list = null;
				}
				
				if(list == null){
					continue;
				}
				
				String key = shortcut.getName();
				if(!duplicates.contains(key)){
					// The id is the list's current size, so the ids in each list run 0, 1, 2 in
					// insertion order. The label is the contact's title, and the shortcut name
					// goes along as key; ActionExecutor later reads each item's tag as a
					// recipient.
					ActionItem action = new ActionItem(list.size(), contact.getTitleLabel(activity), null, key, key);
					list.add(action);
					duplicates.add(key);
				}
			}
		}
	}
	
}
