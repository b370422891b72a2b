/*
 * Builds display titles for shortcut items, creates new ShortcutItem objects from a chosen
 * ActionTarget, and maps an action back to the contact data kind holding its target. createItem
 * accepts only actions tied to contact data and passes them to createShortcutItem, which picks a
 * free icon position from the set of ids already in use. findTarget uses the same grouping of
 * actions into phones, emails, websites, IMs and post addresses to decide which ContactSource list
 * to search by id.
 */
package com.torlatra.awidget.pro.specs;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.actions.ActionIdMapper;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.parts.ContactDataKind;
import com.torlatra.awidget.pro.utils.ImUtils;

import java.util.HashSet;

/**
 * Utilities methods
 */
public class ShortcutUtils {
	/**
	 * Creates title for shortcut
	 */
	public static String buildTitle(Kernel kernel, ShortcutItem item, ContactShortcut source, boolean shortcut) {
		final String title;

		switch (item.action) {
			case ACTION_EDIT_CONTACT:
				title = kernel.getAppResources().getString(R.string.mi_at_open_contact);
				break;
			case ACTION_MORE:
				title = kernel.getAppResources().getString(R.string.mi_at_more);
				break;
			case ACTION_IM:
			case ACTION_IM_CALL:
				// The IM label for the item's type prefixes the value, e.g. label "Chat" and value
				// "user1" give "Chat: user1".
				title = ImUtils.getImLabel(kernel, item.type) + ": " + item.getValue();
				break;
			case ACTION_APPLICATION:
				// Only the value half of the encoded launcher data is used for the lookup; an app
				// that cannot be found gives an empty title.
				final LauncherItem _item = kernel.getPartsFactory().getInfo(LengthPrefixCodec.getValue(item.data));
				title = _item == null ? "" :
						(_item.getLabel() == null ? LauncherAppHelper.getAppLabelByPackage(kernel.getPackageManager(),_item.resolveInfo.activityInfo.packageName) : _item.getLabel());
				break;
			default:
				// A null value becomes "", so buildSubtitle's string concatenation never shows the
				// text "null".
				title = item.getValue() == null ? "" : item.getValue();
		}
		return title;
	}

	/**
	 * Creates a new instance basing on {@link ActionType} and selected {@link ActionTarget}
	 * @param type {@link ActionType}
	 * @param target Selected item, may be null
	 * @return {@link ShortcutItem} when passed {@link ActionTarget} is valid or null
	 */
	public static ShortcutItem createItem(Kernel kernel, ActionType type, ActionTarget target, HashSet<Integer> ids, String app) {
		final ShortcutItem result;
		// Every action not listed here, including open-contact, more and application, yields null.
		switch (type) {
			case ACTION_IM:
			case ACTION_IM_CALL:
			case ACTION_CALL_SKYPE_OUT:
			case ACTION_CALL_VIBER:
			case ACTION_VIDEO_CALL:
			case ACTION_PHONE_CALL:
			case ACTION_SMS:
			case ACTION_WEBSITE:
			case ACTION_EMAIL:
			case ACTION_POST_ADDRESS:
				result = createShortcutItem (kernel, type, ids, target, app);
				break;
			default:
				result = null;
		}

		return result;
	}
	
	public static ShortcutItem createShortcutItem(Context context, ActionType action, HashSet<Integer> ids, ActionTarget target, String app) {
		// A null target gives null. New items start with flags 0, take target.name as data, and
		// take their position from pickFreeIconId, based on the action, the target type and the
		// ids already used.
		return target == null ? null : new ShortcutItem(context, action, target.id, target.name, target.type, 0, ActionIdMapper.pickFreeIconId(action, target.type, ids), app);
	}

	/**
	 * Searches target by id for some action
	 */
	public static ActionTarget findTarget(Context context, ContactSource source, ActionType action, int id) {
		final ActionTarget result;
		// All five call and message actions search the phone list, and both IM actions search the
		// IM list. The result is null for any other action or when no entry of that kind has the
		// id.
		if (action == ActionType.ACTION_PHONE_CALL || action == ActionType.ACTION_SMS || action == ActionType.ACTION_CALL_VIBER || action == ActionType.ACTION_VIDEO_CALL || action == ActionType.ACTION_CALL_SKYPE_OUT) {
			result = source.findById(context, ContactDataKind.PHONES, id);
		} else
		if (action == ActionType.ACTION_EMAIL) {
			result = source.findById(context, ContactDataKind.EMAILS, id);
		} else
			if (action == ActionType.ACTION_WEBSITE) {
			result = source.findById(context, ContactDataKind.WEBSITES, id);
		} else
			if (action == ActionType.ACTION_IM || action == ActionType.ACTION_IM_CALL) {
			result = source.findById(context, ContactDataKind.IMS, id);
		} else
			if (action == ActionType.ACTION_POST_ADDRESS) {
			result = source.findById(context, ContactDataKind.POST_ADDRESS, id);
		} else {
			result = null;
		}
		return result;
	}
}
