/*
 * Builds the list of candidate actions for one contact target and one action kind. getActions
 * picks an intent per kind and hands it to addActionsForIntent, which can add a default entry and
 * one entry per activity that resolves the intent; every candidate first passes the optional
 * filter. For CALL it also adds video call entries and, unless apps is 0, Viber and SkypeOut
 * entries when CallIntents reports they can be handled. Entries keep the order in which they are
 * added, and a kind with no case, such as OTHERS, returns an empty list.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.helpers.IntentFactory;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;
import com.torlatra.awidget.pro.intents.CallIntents;
import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.ArrayList;
import java.util.List;

public class ActionCollector {

	public static ArrayList<ActionSpec> getActions(Kernel c, ActionKind actionKind, ActionTarget target, int apps,
			ActionFilter filter) {
		final PackageManager pm = c.getPackageMgr();
		final ArrayList<ActionSpec> actions = new ArrayList<ActionSpec>();
		switch (actionKind) {
		case CALL: {
			// A null call intent skips both the default call entry and the per-app call entries.
			final Intent callIntent = IntentFactory.callIntent(target.name, true, null);
			if (callIntent != null) {
				addActionsForIntent(pm, target, callIntent, ActionType.ACTION_PHONE_CALL, apps, filter, actions);
			}
			addActionsForIntent(pm, target, IntentFactory.videoCallIntent(target.name, true),
					ActionType.ACTION_VIDEO_CALL, apps, filter, actions);
			// Viber and SkypeOut are added without an app title, so a filter sees null for
			// appTitle just as it does for default entries.
			if (apps != 0) {
				if (CallIntents.canHandleCall(ActionType.ACTION_CALL_VIBER, c)) {
					boolean canAdd = true;
					if (filter != null) {
						canAdd = filter.accept(ActionType.ACTION_CALL_VIBER, null, target);
					}
					if (canAdd) {
						actions.add(new ActionSpec(target, ActionType.ACTION_CALL_VIBER, null, false));
					}
				}
				if (CallIntents.canHandleCall(ActionType.ACTION_CALL_SKYPE_OUT, c)) {
					boolean canAdd = true;
					if (filter != null) {
						canAdd = filter.accept(ActionType.ACTION_CALL_SKYPE_OUT, null, target);
					}
					if (canAdd) {
						actions.add(new ActionSpec(target, ActionType.ACTION_CALL_SKYPE_OUT, null, false));
					}
				}
			}
			break;
		}
		case SMS:
			final Intent smsIntent = IntentFactory.smsIntent(target.name, true, null);
			addActionsForIntent(pm, target, smsIntent, ActionType.ACTION_SMS, apps, filter, actions);
			break;
		case EMAIL:
			// The email intent is built without the target's name, so the resolved apps do not
			// depend on the address.
			final Intent emailIntent = IntentFactory.shareIntent(false, null);
			addActionsForIntent(pm, target, emailIntent, ActionType.ACTION_EMAIL, apps, filter, actions);
			break;
		case ADDRESS:
			final Intent addressIntent = IntentFactory.mapIntent(target.name, true, null);
			addActionsForIntent(pm, target, addressIntent, ActionType.ACTION_POST_ADDRESS, apps, filter, actions);
			break;
		case IM:
			final Intent imIntent = IntentFactory.imIntent(target, true, null);
			addActionsForIntent(pm, target, imIntent, ActionType.ACTION_IM, apps, filter, actions);
			break;
		case URL:
			final Intent viewIntent = IntentFactory.viewIntent(target.name, true, null);
			addActionsForIntent(pm, target, viewIntent, ActionType.ACTION_WEBSITE, apps, filter, actions);
			break;
		}
		return actions;
	}

	// apps: 0 adds only the default action, 1 only the resolved applications, 2 both
	private static void addActionsForIntent(PackageManager pm, ActionTarget target, Intent intent,
			ActionType actionType, int apps, ActionFilter filter, ArrayList<ActionSpec> actions) {
		// apps 0 and 2 add the default entry. Its last flag is true only for apps 0, so with apps
		// 2 the default entry is added with false next to the per-app entries.
		if (apps != 1) {
			boolean canAdd = true;
			if (filter != null) {
				canAdd = filter.accept(actionType, null, target);
			}
			if (canAdd) {
				actions.add(new ActionSpec(target, actionType, null, apps == 2 ? false : true));
			}
		}
		if (apps != 0) {
			// MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, the
			// ones an implicit start could reach.
			final List<ResolveInfo> apps2 = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo app : apps2) {
				if (app != null) {
					String appTitle = LauncherAppHelper.getAppLabel(pm, app);
					// An app is skipped when either the launcher label or the label from
					// ResolveInfoLabels is null. The second label replaces the first.
					if (appTitle != null) {
						appTitle = ResolveInfoLabels.resolveLabel(app, appTitle);
						if (appTitle != null) {
							boolean canAdd = true;
							if (filter != null) {
								canAdd = filter.accept(actionType, appTitle, target);
							}
							if (canAdd) {
								actions.add(new ActionSpec(target, actionType, appTitle, false));
							}
						}
					}
				}
			}
		}
	}
}
