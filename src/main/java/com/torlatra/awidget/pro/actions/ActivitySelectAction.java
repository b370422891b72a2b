/*
 * Lets the user choose which of a contact's actions become widget shortcuts. onCreate reads the
 * widget id, contact and in-use list from the intent, builds groups with ActionGroup.addGroups and
 * shows them fully expanded through ActionsAdapter. The menu commands, pickAction and
 * onActivityResult all change groups. pickAction either expands an item's kind in place or starts
 * the app or social picker, whose results are merged back in onActivityResult. OK returns the
 * groups as JSON under listSelectedItems.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.launcher.ActivityAppSelector;
import com.torlatra.awidget.pro.parts.EnterSocialAppUid;
import com.torlatra.awidget.pro.specs.ActionLoader;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.specs.ShortcutItem;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectAction extends SherlockActivity {

	private ActionsAdapter adapter;
	/**
	 * The same list is given to the adapter and ActionListBuilder, and finishWithResult serializes
	 * it.
	 */
	private final ArrayList<ActionGroup> groups = new ArrayList<ActionGroup>();
	private int appWidgetId;
	private String contactName;
	/**
	 * Holds the shortcuts the widget already has, which deselectInUse parses; it is null when the
	 * in_use extra is missing.
	 */
	private String inUse;
	Animation scaleAnimation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the views are
		// inflated with it.
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_contact_actions);
		ExpandableListView list = (ExpandableListView) findViewById(android.R.id.list);
		
		Intent intent = getIntent();
		// A missing extra gives 0. The value is passed unchanged to the app and social pickers
		// started in pickAction.
		appWidgetId = intent.getIntExtra("com.torlatra.awidget.pro.appWidgetId", 0);
		int contactId = intent.getIntExtra("contact_id", 0);
		String lookupKey = intent.getStringExtra("lookup_key");
		contactName = intent.getStringExtra("contact_name");
		
		// A missing contact_id gives 0 and a missing lookup_key gives null; both reach addGroups
		// unchanged.
		ActionGroup.addGroups(this,	contactId, lookupKey, groups);
		
		adapter = new ActionsAdapter(this, Kernel.fromContext(this), groups);
		list.setAdapter(adapter);
		
		for (int i = 0; i < groups.size(); i++) {
			list.expandGroup(i);
		}
		
		inUse = intent.getStringExtra("in_use");
		
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		if (menu != null) {
			// Ids 1 to 3 here are the command ids matched in onOptionsItemSelected.
			menu.add(0, 1, 1, android.R.string.ok).setIcon(R.drawable.a1_navigation_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, 2, 2, R.string.label_default_value).setIcon(R.drawable.a5_content_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, 3, 3, R.string.label_deselect_all).setIcon(R.drawable.a5_content_unselect_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			switch (item.getItemId()) {
			// finishWithResult is only ever called with true, so OK always returns RESULT_OK.
			case 1: {finishWithResult(true);} return true; 
			case 2: {
				// deselectInUse only sets checks on locked actions; it leaves other checks as they
				// are.
				deselectInUse();				
				ActionsAdapter adapter = this.adapter;
				adapter.notifyDataSetChanged();
				return true;
			}
			case 3: {
				// Clears every item in every group, locked ones included.
				for (int i = 0; i < groups.size(); i++) {
					ArrayList<ActionItem> itemList = groups.get(i).getItems();
					for (int j = 0; j < itemList.size(); j++) {
						ActionItem actionItem = itemList.get(j);
						actionItem.setChecked(false);
					}
				}
				ActionsAdapter adapter = this.adapter;
				adapter.notifyDataSetChanged();
				return true;
			}
			// Unknown ids return false without reaching super; only a null item goes to super.
			default: return false;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void finishWithResult(boolean success) {		
		Intent intent = new Intent();
		intent.putExtra("listSelectedItems", ActionJson.toJson(Kernel.fromContext(this), groups));
		int resultCode = success ? RESULT_OK : RESULT_CANCELED;  
		setResult(resultCode, intent);
		
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without extras are ignored. Request codes 19 and 20 are
		// the ones passed in pickAction.
		if ((data != null) && (resultCode == RESULT_OK)) {
			ActionsAdapter adapter = this.adapter;
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				switch (requestCode) {
				case 19: {
					String list = bundle.getString("listSelectedItems");
					// The app picker's own listSelectedItems string is added to groups as
					// application entries.
					ActionListBuilder.addApplications(Kernel.fromContext(this),
							list, adapter, groups);
					break;
				}
				case 20: {
					ActionListBuilder.addSocialEntries(Kernel.fromContext(this),
							bundle.getString("com.torlatra.aw.fb.result"), adapter, groups);
					break;
				}
				default: break;
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	void pickAction(ActionItem item) {
		
		// Each handled type is tracked with Analytics first. Email, IM, URL and address expand in
		// place, and application and social network open a picker whose result is delivered as
		// request 19 or 20. Other types do nothing.
		switch (item.getAction().getType()) {
		case ACTION_EMAIL: Analytics.trackExpandShortcut("email"); bindActionToGroup(ActionKind.EMAIL, item); break;
		case ACTION_IM: Analytics.trackExpandShortcut("im"); bindActionToGroup(ActionKind.IM, item); break;
		case ACTION_WEBSITE: Analytics.trackExpandShortcut("url"); bindActionToGroup(ActionKind.URL, item); break;
		case ACTION_POST_ADDRESS: Analytics.trackExpandShortcut("address"); bindActionToGroup(ActionKind.ADDRESS, item); break;
		case ACTION_APPLICATION: Analytics.trackExpandShortcut("app"); ActivityAppSelector.start(this, appWidgetId, null, 19); break;
		case ACTION_SOCIAL_NETWORK: {
			Analytics.trackExpandShortcut("fb");
			EnterSocialAppUid.start(this, appWidgetId, false, 20); 
			break;
		}
		default: break;
		}
	}
	
	/**
	 * Expands the item into the group of the given kind, then hides the item's button and
	 * refreshes the list.
	 */
	private void bindActionToGroup(ActionKind kind, ActionItem actionItem) {
		ActionsAdapter adapter = this.adapter;
		ActionGroup group = ActionListBuilder.findGroup(kind, groups);
		
		ActionListBuilder.expandItem(Kernel.fromContext(this), actionItem, group);
		
		actionItem.setShowButton(false);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Checks every locked item outside IM groups that has no matching shortcut parsed from inUse.
	 * With no in_use extra, the parsed list is empty and every such item is checked.
	 */
	private void deselectInUse() {
		ArrayList<ShortcutItem> shortcutItems = new ArrayList<ShortcutItem>();
		if (inUse != null) {
			ActionLoader.parseActions(this, shortcutItems, inUse);
		}
		
		final int size = groups.size();
		for (int i = 0; i < size; i++) {
			ActionGroup _group = groups.get(i);
			if (_group.getCategory() != ActionKind.IM) {
				List<ActionItem> items = _group.getItems();
				final int sizeItems = items.size();
				for (int j = 0; j < sizeItems; j++) {
					ActionItem item = items.get(j);
					if (item.locked) {
						if (!matchesExisting(item.getAction(),
								shortcutItems)) {
							item.setChecked(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * A target-less action matches any shortcut of its type. Otherwise the shortcut's data must
	 * equal the target name, and for SMS the label must also equal the note, with two nulls
	 * counting as equal. A null label with a non-null note doesn't match.
	 */
	private boolean matchesExisting(ActionSpec action,
			List<ShortcutItem> shortcutItems) {
		final int size = shortcutItems.size();
		for (int i = 0; i < size; i++) {
			ShortcutItem sAction = shortcutItems.get(i);
			if (sAction.action == action.getType()) {
				ActionTarget target = action.getTarget();
				if (target == null) {
					return true;
				}
				if (sAction.data.equals(target.name)) {
					if (sAction.action != ActionType.ACTION_SMS) {
						return true;
					}
					String sActionSms = sAction.getLabel();
					String actionSms = action.getNote();
					if ((sActionSms == null) && (actionSms == null)) {
						return true;
					}
					if (sActionSms != null) {
						if (sActionSms.equals(actionSms)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
