/*
 * Runs the action behind a tapped widget shortcut. performAction switches on the item's action
 * type and resolves a target, either a stored name or an ActionLoader lookup in the contact's
 * data. It then hands that target to IntentLauncher, CallIntents, ImUtils, FacebookLauncher or
 * LauncherAppHelper. If a contact-based target is missing, it shows a dialog whose yes button
 * opens the contact. handleMoreAction is the first check in all three public dispatchers, which
 * stop when it returns true. dispatchToLauncher otherwise opens an app's settings or passes the
 * item to WidgetFactory.performAction.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;

import com.torlatra.awidget.pro.ActivityMain;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.bookmarks.Bookmark;
import com.torlatra.awidget.pro.bookmarks.GridWidget;
import com.torlatra.awidget.pro.helpers.IntentLauncher;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.intents.CallIntents;
import com.torlatra.awidget.pro.intents.FacebookLauncher;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.specs.ActionLoader;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.DialogUtils;
import com.torlatra.awidget.pro.utils.ImUtils;
import com.torlatra.awidget.pro.utils.Navigator;
import com.torlatra.awidget.pro.utils.StringUtils2;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class ActionDispatcher {
	
	/**
	 * contactData is dereferenced by every contact-based case, so it must be non-null for those
	 * types; the application, More and Facebook cases never read it.
	 */
	public static void performAction(final Context context, final ShortcutItem item,
			final ContactShortcut contactData,
			boolean showAddressDialog, boolean vibrate, boolean showCallsDialog) {
		// Vibration comes before the type is checked, so it also happens when no target is found
		// or no case matches.
		if (vibrate) {
			ValueUtils.vibrateShort(context);
		}
		
		String targetData = null;
		
		switch (item.actionType) {
		case ACTION_IM:
		case ACTION_IM_CALL: {
			// IM items keep no stored name: the target comes only from findFirstById, using the
			// item's index into the contact's current data.
			ActionTarget target = ActionLoader.findFirstById(context,
					contactData.getContactInfo(), item.getIndex(), false);
			if (target != null) {
				switch (item.actionType) {
				case ACTION_IM:
					IntentLauncher.startIm(context, target,
					showAddressDialog, item.getLabel());
					break;
				case ACTION_IM_CALL:
					ImUtils.openImChooser(context, target, showAddressDialog);
				default:
					break;
				}
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			return;
		}
		case ACTION_EDIT_CONTACT: {
			Navigator.openWidgetTarget(context,
			contactData.getContactInfo().id, showAddressDialog);
			return;
		}
		case ACTION_PHONE_CALL:
			// A stored name is used as it is, and the contact is searched with findForItem only
			// when there is none. An item saved with a name still works after the contact changes,
			// while one without a name shows the warning once its entry is gone.
			targetData = item.getName();
			if (targetData == null) {
				ActionTarget target = ActionLoader.findForItem(context,
				contactData.getContactInfo(), item, false);
				if (target != null) {
					targetData = target.name;
				}
			}
			if (targetData != null) {
				IntentLauncher.startCall(
						context, targetData, showAddressDialog,
						showCallsDialog, item.getLabel());
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			break;
		case ACTION_VIDEO_CALL:
		case ACTION_CALL_SKYPE_OUT:
		case ACTION_CALL_VIBER: {
			targetData = item.getName();
			if (targetData == null) {
				ActionTarget target = ActionLoader.findForItem(context,
				contactData.getContactInfo(), item, false);
				if (target != null) {
					targetData = target.name;
				}
			}
			if (targetData != null) {
				// Video calls go to IntentLauncher with the calls-dialog flag; Skype Out and Viber
				// go to CallIntents, which receives the action type and no calls-dialog flag.
				if (item.actionType == ActionType.ACTION_VIDEO_CALL) {
					IntentLauncher.startVideoCall(context, targetData, showAddressDialog,
					showCallsDialog);
				} else {
					CallIntents.startCall(context,
					item.actionType, targetData,
					showAddressDialog);
				}
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			break;
		}
		case ACTION_SMS: {
			targetData = item.getName();
			if (targetData == null) {
				ActionTarget target = ActionLoader.findForItem(context,
				contactData.getContactInfo(), item, false);
				if (target != null) {
					targetData = target.name;
				}
			}
			if (targetData != null) {
				IntentLauncher.startSms(context, targetData,
						showAddressDialog, showCallsDialog, item.getLabel());
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			break;
		}
		case ACTION_EMAIL: {
			// Email, website and address each search a different list of the contact's actions by
			// the item's index: findInContactActions, findInSecondaryActions and
			// findInTertiaryActions.
			ActionTarget target = ActionLoader.findInContactActions(context,
			contactData, item.getIndex(), false);
			if (target != null) {
				IntentLauncher.startEmail(context,
				new String[] { target.name }, null, false, showAddressDialog,
				showCallsDialog, item.getLabel());
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			break;
		}
		case ACTION_WEBSITE: {
			ActionTarget target = ActionLoader.findInSecondaryActions(context, contactData,
			item.getIndex(), false);
			if (target != null) {
				IntentLauncher.startView(context, target.name, showAddressDialog,
						showCallsDialog, item.getLabel());
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			break;
		}
		case ACTION_POST_ADDRESS: {
			ActionTarget target = ActionLoader.findInTertiaryActions(context,
			contactData, item.getIndex(), false);
			if (target != null) {
				// A found address whose name is null does nothing: no map opens and no warning is
				// shown.
				if (target.name != null) {
					IntentLauncher.startMap(context, target.name, showAddressDialog,
							showCallsDialog, item.getLabel());
				}
			} else {
				showRemovedContactWarning(context, item, contactData);
			}
			break;
		}
		case ACTION_APPLICATION: {
			String activityKey = item.getName();
			// The decoded name is the key into the kernel's parts factory; when no entry is found,
			// the tap does nothing.
			LauncherItem itemToLaunch = Kernel.fromContext(context).getPartsFactory()
					.getInfo(LengthPrefixCodec.getValue(activityKey));
			 
			if (itemToLaunch != null) {
				LauncherAppHelper.launchApp(context, itemToLaunch.resolveInfo,
						showAddressDialog, vibrate);
			}
			break;
		}
		case ACTION_MORE: {
			handleMoreAction(context, item, showCallsDialog);
			return;
		}
		case ACTION_SOCIAL_NETWORK: {
			// The part StringUtils2.substringBefore takes from the name at ':' is parsed as the
			// id. Text that isn't a decimal long makes Long.parseLong throw NumberFormatException,
			// which is not caught here.
			FacebookLauncher.openProfile(context,
					Long.parseLong(StringUtils2.substringBefore(
							item.getName(), ':')), true);
			break;
		}
		case ACTION_FACEBOOK_IM: {
			FacebookLauncher.openMessaging(context, 
					Long.parseLong(StringUtils2.substringBefore(
							item.getName(), ':')), true);
		}
		default: break;
		}
	}
	
	/**
	 * The Phrase template's contact key is filled with the action type's title. Yes opens the
	 * contact through ContactRemovedClickListener, and no only dismisses the dialog.
	 */
	private static void showRemovedContactWarning(Context context, 
			ShortcutItem actionItem, ContactShortcut contactData) {
		DialogUtils.createAlertDialogBuilder(context).setMessage(com.squareup.phrase.Phrase.from(ResourceUtils
				.getStringRes(context, R.string.warning_contact_data_were_removed))
				.put("contact", ActionUtils.getTitle(context, actionItem.actionType)).format().toString())
				.setPositiveButton(context.getString(android.R.string.yes),
				new ContactRemovedClickListener(context, contactData))
				.setNegativeButton(context.getString(android.R.string.no), null)
				.setCancelable(true).show();
				
	}
	
	/**
	 * Returns true for every ACTION_MORE item, even when nothing opens because context isn't
	 * ActivityMain, so callers skip their own handling. Other types return false with no side
	 * effects.
	 */
	public static boolean handleMoreAction(Context context, ShortcutItem item,
			boolean showShortOptionsDialog) {
		if (item.actionType != ActionType.ACTION_MORE) return false;
		
		if (context instanceof ActivityMain) {
			if (showShortOptionsDialog) {
				((ActivityMain) context).openButtonSettings();
			} else {
				((ActivityMain) context).openMenu();
			}
		}
		
		return true;
	}
	
	/**
	 * Opens the URL of each bookmark whose stored id equals the item's index, so no match opens
	 * nothing and several matches open several URLs. config must be a GridWidget, or the cast
	 * throws ClassCastException.
	 */
	public static void dispatchToGroupMembers(Context context, ShortcutItem item,
			WidgetConfig config, boolean showShortOptionsDialog) {
		if (handleMoreAction(context, item, showShortOptionsDialog)) {
			return;
		}
		
		for (String bookmarkKey : ((GridWidget) config).copyBookmarkKeys()) {
			if (Bookmark.loadId(context, bookmarkKey) == item.getIndex()) {
				IntentLauncher.startUrl(context, Bookmark.getUrlFromJson(bookmarkKey), true,
						showShortOptionsDialog);
			}
		}
	}
	
	public static void dispatchToLauncher(Context context, ShortcutItem item,
			WidgetConfig config, boolean showAddressDialog,
			boolean vibrate, boolean showShortOptionsDialog) {
		if (handleMoreAction(context, item, showShortOptionsDialog)) {
			return;
		} else if (showShortOptionsDialog) {
			String combinedItemName = LengthPrefixCodec.getValue(item.getName());
			if (combinedItemName != null) {
				String packageName = LengthPrefixCodec.getLeftColonPart(combinedItemName);
				if (packageName != null) {
					LauncherAppHelper.openAppSettings(context, packageName);
					return;
				}
			}
			// fall to the normal app launch
		}
		// showShortOptionsDialog is not passed on here.
		WidgetFactory.performAction(context, item, config, showAddressDialog, vibrate);
	}
}
