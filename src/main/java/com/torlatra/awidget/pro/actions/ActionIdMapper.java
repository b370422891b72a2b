/*
 * Maps widget action ids to drawable icons and picks an id for a shortcut. Ids start at 100 and
 * index the icons table at id minus 100, with 0 meaning no icon. iconIdsFor lists candidate ids
 * for an action type and a phone type or IM protocol code. pickFreeIconId and resolveIconId take
 * the first candidate not in the used set, or the last one when every candidate is taken.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.specs.ActionLoader;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.specs.ContactSource;
import com.torlatra.awidget.pro.specs.ShortcutItem;
import com.torlatra.awidget.pro.utils.ImAction;

import java.util.HashSet;

public final class ActionIdMapper {
	
	public static int getIcon(int widgetActionId) {		
		// Valid ids are 0 and 100 to 131; any other id throws ArrayIndexOutOfBoundsException.
		// Example: 106 reads icons[6], which is R.drawable.call_home.
		return widgetActionId == 0 ? 0 : icons[widgetActionId - 100];
	}
	
	public static int pickFreeIconId(ActionType actionType, int actionCode, HashSet<Integer> used) {
		int[] ids = iconIdsFor(actionType, actionCode);
		if (ids.length == 0) {
			return 0;
		}
		// A home phone call gives {106, 107}. With used {106} the result is 107, and with used
		// {106, 107} it is still 107. Without a set, the first candidate is returned.
		if (used != null) {
			for (int icon : ids) {
				if (!used.contains(icon)) {
					return icon;
				}
			}
			return ids[ids.length - 1];
		}
		return ids[0];
	}
	
	public static int[] iconIdsFor(ActionType actionType, int actionCode) {
		switch (actionType) {
				case ACTION_PHONE_CALL: return idsForType(actionCode);
				case ACTION_VIDEO_CALL: return new int[] { 129 };
				case ACTION_EMAIL: return new int[] { 119 };
				case ACTION_SMS: return new int[] { 125 };
				case ACTION_IM: {
					return iconIdsForIm(actionCode, ImAction.IM_OPEN);
				}
				case ACTION_IM_CALL: {
					return iconIdsForIm(actionCode, ImAction.IM_CALL);
				}
				case ACTION_WEBSITE: return new int[] { 121 };
				case ACTION_POST_ADDRESS: return new int[] { 131 };
				case ACTION_SOCIAL_NETWORK: return new int[] { 128 };
				case ACTION_FACEBOOK_IM: return new int[] { 130 };
				case ACTION_EDIT_CONTACT: return new int[] { 118 };
				case ACTION_CALL_SKYPE_OUT: return new int[] { 124 };
				case ACTION_CALL_VIBER: return new int[] { 127 };
				case ACTION_MORE: return new int[] { 122 };
				default: break;
		}
		// Types with no case, such as ACTION_APPLICATION, get id 0, which getIcon turns into no
		// icon.
		return new int[] { 0 };
	}
	
	public static int[] idsForType(int androidActionType) {
		int length = typeCodes.length;
		// The search starts at 1, so Phone.TYPE_CUSTOM is matched only through the default, as is
		// every unlisted type; both give {100, 101}. The two fax types list the same id twice.
		for (int i = 1; i < length; i++) {
			if (androidActionType == typeCodes[i]) {
				return new int[] { primaryIds[i], secondaryIds[i] };
			}
		}
		return new int[]{ primaryIds[0], secondaryIds[0] }; // default
	}
	
	/**
	 * Parallel to primaryIds and secondaryIds: one index gives a phone type and its two candidate
	 * ids.
	 */
	private final static int[] typeCodes = new int[] {
		Phone.TYPE_CUSTOM,
		Phone.TYPE_MOBILE,
		Phone.TYPE_ASSISTANT,
		Phone.TYPE_HOME,
		Phone.TYPE_PAGER,
		Phone.TYPE_WORK,
		Phone.TYPE_FAX_HOME,
		Phone.TYPE_FAX_WORK
	};
	
	private final static int[] primaryIds = new int[] {
		100,
		109,
		102,
		106,
		111,
		115,
		108,
		117
	};
	
	private final static int[] secondaryIds = new int[] {
		101,
		110,
		103,
		107,
		112,
		116,
		108,
		117
	};
	
	public static int[] iconIdsForIm(int protocol, ImAction action) {
		switch (action) {
		// Only a Skype call has its own id. A call over any other protocol breaks out and gets the
		// same ids as opening a chat.
		case IM_CALL: {
			switch (protocol) {
				case Im.PROTOCOL_SKYPE: return new int[] { 124 }; 
			}
			break;
		}
		case IM_OPEN: {
			break;
		}
		default: return new int[] { 126 };
		}
		switch (protocol) {
			case Im.PROTOCOL_SKYPE: return new int[] { 123 }; 
			case Im.PROTOCOL_GOOGLE_TALK: return new int[] { 120 }; 
		}
		return new int[] { 126 }; // default
	}
	
	/**
	 * Here used must be non-null. When no entry is found, code 0 is used, which gives {100, 101}
	 * for phone calls and 126 for IM.
	 */
	public static int resolveIconId(Context context, ContactSource contact, ShortcutItem actionItem, HashSet<Integer> used) {
		int[] ids = null;
		switch (actionItem.action) {
			case ACTION_IM: case ACTION_IM_CALL: {
				ActionTarget target = ActionLoader.findFirstById(context, contact,
						actionItem.actionId, false);
				if (target != null) {
					ids = iconIdsFor(actionItem.action, target.type);
				}
				break;
			}
			case ACTION_PHONE_CALL: {
				ActionTarget target = ActionLoader.findForAction(context, contact, actionItem, false);
				if (target != null) {
					ids = iconIdsFor(actionItem.action, target.type);
				}
				break;
			}
			default: break;
		}
		
		if (ids == null) {
			ids = iconIdsFor(actionItem.action, 0);
		}
		
		for (int icon : ids) {
			if (!used.contains(icon)) {
				return icon;
			}
		}
		return ids[ids.length - 1];
	}
	
	// indexed by widget action id minus 100
	private static int[] icons = new int[] {
		R.drawable.call,
		R.drawable.call_2,
		R.drawable.call_assistant,
		R.drawable.call_assistant_2,
		R.drawable.call_fax,
		R.drawable.call_gtalk,
		R.drawable.call_home,
		R.drawable.call_home_2,
		R.drawable.call_home_fax,
		R.drawable.call_mobile,
		R.drawable.call_mobile_2,
		R.drawable.call_pager,
		R.drawable.call_pager_2,
		R.drawable.call_video,
		R.drawable.call_video_2,
		R.drawable.call_work,
		R.drawable.call_work_2,
		R.drawable.call_work_fax,
		R.drawable.contact,
		R.drawable.email,
		R.drawable.gtalk,
		R.drawable.internet,
		R.drawable.more,
		R.drawable.skype,
		R.drawable.skype_call,
		R.drawable.sms,
		R.drawable.im,
		R.drawable.call_viber,
		R.drawable.action_facebook,
		R.drawable.call_video,
		R.drawable.action_facebook_im,
		R.drawable.action_post_address
	};
}
