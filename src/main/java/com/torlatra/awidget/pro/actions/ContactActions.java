/*
 * Builds the shortcut list for one contact. Each phone item gets call and SMS specs, with default
 * and per-app entries screened by CallActionFilter and SmsActionFilter. Each email item gets only
 * its default email spec, with no filter. The specs become ShortcutItems through
 * ActionBuilder.createAction, which receives the item counts collected so far, and fixed
 * edit-contact and more entries close the list. The two static predicates rule on targets whose
 * type is 2 or 17.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.parts.ContactDataKind;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.specs.ShortcutItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class ContactActions {

	public static ArrayList<ShortcutItem> getContactActions(Context context, int contactId, String lookupKey) {
		final ArrayList<ActionSpec> actions = new ArrayList<ActionSpec>();
		final Kernel kernel = Kernel.fromContext(context);
		{ // Phones
			ArrayList<ActionTarget> items = ContactQueries.getContactItems(context, ContactDataKind.PHONES, contactId,
					lookupKey);
			int size = items.size();
			ActionTarget item;
			for (int i = 0; i < size; i++) {
				item = items.get(i);
				// apps 2 adds a default entry and one entry per resolving app for each number,
				// call specs first and then SMS specs.
				addActionsForItem(kernel, ActionKind.CALL, item, 2, actions);
				addActionsForItem(kernel, ActionKind.SMS, item, 2, actions);
			}
		}
		{ // Emails
			ArrayList<ActionTarget> items = ContactQueries.getContactItems(kernel, ContactDataKind.EMAILS, contactId,
					lookupKey);
			// apps 0 gives one default email spec per non-null address and queries no apps.
			addActionsForItems(kernel, ActionKind.EMAIL, items, 0, actions);
		}
		// The two extra slots hold the fixed entries added after the loop.
		final ArrayList<ShortcutItem> shortcuts = new ArrayList<ShortcutItem>(actions.size() + 2);
		final HashSet<Integer> used = new HashSet<Integer>();
		ShortcutItem shortcut;
		for (int i = 0; i < actions.size(); i++) {
			// A null result drops that spec. A kept shortcut's item count joins the set passed to
			// later calls.
			shortcut = ActionBuilder.createAction(kernel, actions.get(i), used);
			if (shortcut != null) {
				shortcuts.add(shortcut);
				if (!used.contains(shortcut.getItemCount())) used.add(shortcut.getItemCount());
			}
		}
		// These two entries are always appended, so the list holds at least two items even for a
		// contact with no data.
		shortcuts.add(new ShortcutItem(kernel, ActionType.ACTION_EDIT_CONTACT, 0, "", 0, 0, 0, null));
		shortcuts.add(new ShortcutItem(kernel, ActionType.ACTION_MORE, 0, "", 0, 0, 0, null));
		return shortcuts;
	}

	private static void addActionsForItem(Kernel kernel, ActionKind actionKind, ActionTarget item, int apps,
			ArrayList<ActionSpec> actions) {
		final ActionFilter filter;
		// A new filter is built for each item. Kinds other than SMS and CALL get no filter.
		if (actionKind == ActionKind.SMS) {
			filter = new SmsActionFilter(kernel);
		} else if (actionKind == ActionKind.CALL) {
			filter = new CallActionFilter(kernel);
		} else {
			filter = null;
		}
		final ArrayList<ActionSpec> a = ActionCollector.getActions(kernel, actionKind, item, apps, filter);
		actions.addAll(a);
	}

	private static void addActionsForItems(Kernel kernel, ActionKind actionKind, ArrayList<ActionTarget> items,
			int apps, ArrayList<ActionSpec> actions) {
		final int size = items.size();
		if (size > 0) {
			ActionTarget item;
			for (int i = 0; i < size; i++) {
				item = items.get(i);
				if (item != null) {
					ArrayList<ActionSpec> a = ActionCollector.getActions(kernel, actionKind, item, apps, null);
					actions.addAll(a);
				}
			}
		}
	}

	public static boolean isActionEnabled(Kernel kernel, ActionType type, ActionTarget target, String appTitle) {
		// Any non-null appTitle disables the action. Without one, video calls and SkypeOut are
		// disabled, Viber is enabled only for target types 2 or 17, and every other type is
		// enabled.
		if (appTitle == null) {
			final boolean isPhoneNumber = (target.type == 2) || (target.type == 17);
			switch (type) {
			case ACTION_VIDEO_CALL:
			case ACTION_CALL_SKYPE_OUT:
				return false;
			case ACTION_CALL_VIBER:
				return isPhoneNumber;
			default:
				return true;
			}
		}
		return false;
	}

	public static boolean isVoipPackage(Kernel kernel, String packageName, ActionTarget target) {
		// A null package passes. Otherwise only targets of type 2 or 17 can pass, when the
		// lowercased name contains viber, or contains whatsapp while WhatsApp is enabled.
		if (packageName == null) {
			return true;
		} else if (target.type == 2 || target.type == 17) {
			packageName = packageName.toLowerCase(Locale.getDefault());
			return packageName.contains("viber") || (kernel.isWhatsAppEnabled() && packageName.contains("whatsapp"));
		}
		return false;
	}
}
