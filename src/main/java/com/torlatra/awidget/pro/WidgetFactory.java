/*
 * Dispatches on widget type. Most static methods switch on the stored type code (contact, group,
 * application, bookmark) to build the matching WidgetConfig subclass, send taps and long taps to
 * ActionDispatcher or the app launcher, pick settings screens, titles and cache rebuilds, and
 * summarize a saved widget's XML as text. createViewHandler switches on the animation mode
 * instead, to choose an IconProvider. A group tap is resolved by rebuilding the tapped member as a
 * contact shortcut from its own XML and calling performAction again on that contact.
 */
package com.torlatra.awidget.pro;

import android.app.Activity;
import android.content.Context;

import com.torlatra.awidget.pro.actions.ActionDispatcher;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.bookmarks.GridWidget;
import com.torlatra.awidget.pro.cache.BookmarkIconProvider;
import com.torlatra.awidget.pro.cache.CacheManager;
import com.torlatra.awidget.pro.cache.GenericIconProvider;
import com.torlatra.awidget.pro.cache.IconProvider;
import com.torlatra.awidget.pro.cache.NoSdCardIconProvider;
import com.torlatra.awidget.pro.cache.ShortcutIconProvider;
import com.torlatra.awidget.pro.draw.TextLayout;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.group.XmlPreferences;
import com.torlatra.awidget.pro.group.XmlWidgetFile;
import com.torlatra.awidget.pro.group.XmlWidgetStore;
import com.torlatra.awidget.pro.helpers.LauncherAppHelper;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LauncherListAction;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.parts.ContactPickerUtils;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.DialogUtils;
import com.torlatra.awidget.pro.utils.LineUtils;
import com.torlatra.awidget.pro.utils.Navigator;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class WidgetFactory {
	/**
	 * The type is read from storage for widgetId, and widgetBody is passed unchanged to the
	 * constructor. A type outside the four cases returns null.
	 */
	public static WidgetConfig createWidget(Kernel kernel, int widgetId, String widgetBody) {
		switch (WidgetConfig.loadWidgetType(kernel, widgetId)) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
			return new ContactShortcut(widgetId, kernel, new WidgetSettings(kernel, widgetId), widgetBody);
		case WidgetTypes.WIDGET_TYPE_GROUP:
			return new GroupWidget(widgetId, kernel, new WidgetSettings(kernel, widgetId), widgetBody);
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
			return new LauncherListAction(widgetId, kernel, new WidgetSettings(kernel, widgetId), widgetBody);
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			return new GridWidget(widgetId, kernel, new WidgetSettings(kernel, widgetId), widgetBody);
		}
		return null;
	}

	/**
	 * Builds the widget with no body.
	 */
	public static WidgetConfig createWidget(Kernel kernel, int widgetId) {
		return createWidget(kernel, widgetId, null);
	}

	public static boolean performAction(Context context,
			ShortcutItem item,
			WidgetConfig widget,
			boolean restartActivity,
			boolean fireIntent) {
		// Every tap is counted before dispatch, including taps that later do nothing.
		Analytics.trackTap(widget.getType(), item.actionType);

		switch (widget.getType()) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
			ActionDispatcher.performAction(context, item, (ContactShortcut) widget, restartActivity, fireIntent, false);
			return true;
		case WidgetTypes.WIDGET_TYPE_GROUP:
			// A "more" action on a group is handled entirely by the dispatcher.
			if (ActionDispatcher.handleMoreAction(context, item, false)) {
				return true;
			} else {
				GroupWidget group = (GroupWidget) widget;
				// The tapped member becomes a standalone contact. Its default value picks which of
				// the contact's items runs, and the recursive call always passes true for
				// restartActivity and fireIntent.
				WidgetConfig contact = createContactFromGroup(Kernel.fromContext(context), item, group);
				if (contact != null) {
					Integer defaultValue = contact.getDefaultValue(context);
					if (defaultValue != null) {
						ShortcutItem contactItem = contact.createItem(context, defaultValue.intValue());
						if (contactItem != null) {
							performAction(context, contactItem, contact, true, true);
						}
					} else {
						// Only a member without a default value returns false; a missing member or
						// a null item still returns true.
						return false;
					}
				}
			}
			return true;
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
			if (!ActionDispatcher.handleMoreAction(context, item, false)) {
				// Looks for the stored launcher entry whose id equals the tapped item's index;
				// null entries are skipped.
				ArrayList<String> packageNames = ((LauncherListAction) widget).getPackageNames();
				final int length = packageNames.size();

				for (int i = 0; i < length; ++i) {
					String component = packageNames.get(i);
					if (component != null && LauncherItem.idOf(Kernel.fromContext(context), component) == item.getIndex()) {
						String pkg = LengthPrefixCodec.getValue(component);
						Kernel kernel = Kernel.fromContext(context);
						LauncherItem launcherItem = kernel.getPartsFactory().getInfo(pkg);
						if (launcherItem == null) {
							// If the package is not found, the parts factory is refreshed once and
							// queried a second time.
							kernel.getPartsFactory().refresh();
							launcherItem = kernel.getPartsFactory().getInfo(pkg);
						}
						if (launcherItem != null) {
							LauncherAppHelper.launchApp(context, launcherItem.resolveInfo, restartActivity, fireIntent);
							return true;
						} else if (context instanceof Activity) {
							// The dialog appears only when the context is an Activity. The loop
							// then goes on to the remaining entries, and the method returns true.
							showUninstalledDialog((Activity) context, pkg, widget.getSettings().getWidgetId());
						}
					}
				}
			}

			return true;
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			// Bookmark taps go to dispatchToGroupMembers with the long flag false.
			ActionDispatcher.dispatchToGroupMembers(context, item, widget, false);
			return true;
		}

		return true;
	}

	public static ContactShortcut createContactFromGroup(Kernel kernel, ShortcutItem item, GroupWidget group) {
		ContactShortcut contact = null;

		// The member's XML is looked up by item index. When it exists, a WidgetSettings backed by
		// that XML is built, so the contact reads its values from the XML instead of the shared
		// file. When the group has no XML for that index, the method returns null.
		String linkSrc = group.getItemXml(kernel, item.getIndex());
		if (linkSrc != null) {
			WidgetSettings groupCache = new WidgetSettings(kernel, item.getIndex(), new XmlPreferences(new XmlWidgetStore(linkSrc)));
			contact = new ContactShortcut(item.getIndex(), kernel, groupCache, null);
		}

		return contact;
	}

	private static void showUninstalledDialog(final Activity activity, String pkg, final int widgetId) {
		// Fills the app placeholder of the localized warning with the package name.
		String message = com.squareup.phrase.Phrase.from(ResourceUtils.getStringRes(activity, R.string.warning_application_was_uninstalled))
				.put("app", pkg)
				.format().toString();

		DialogUtils.createAlertDialogBuilder(activity)
			.setMessage(message)
			.setPositiveButton(activity.getString(android.R.string.yes), new UninstallDialogListener(activity, widgetId))
			.setNegativeButton(activity.getString(android.R.string.no), null)
			.setCancelable(true)
			.show();
	}

	public static IconProvider createViewHandler(Kernel kernel,
			AnimationParams animParams,
			WidgetConfig widget) {
		// Modes 1 to 3 get dedicated providers; any other mode, including 0, falls back to
		// GenericIconProvider.
		switch (animParams.getMode()) {
		case 1:
			return new ShortcutIconProvider(kernel, animParams, widget);
		case 2:
			return new NoSdCardIconProvider(kernel, animParams, widget);
		case 3:
			return new BookmarkIconProvider(kernel, animParams, widget);
		}

		return new GenericIconProvider(kernel, animParams, widget);
	}

	public static void showWidgetMessage(Activity activity, int widgetId, int resultCode, String message) {
		// Opens the settings screen that matches the stored type, passing the result code and
		// message; an unknown type opens nothing.
		switch (WidgetConfig.loadWidgetType(Kernel.fromContext(activity), widgetId)) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
			Navigator.startButtonSettingsForContact(activity, widgetId, resultCode, null, message);
			break;
		case WidgetTypes.WIDGET_TYPE_GROUP:
			Navigator.startGroupSettingsForResult(activity, widgetId, resultCode, message);
			break;
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
			Navigator.startLauncherSettingsForResult(activity, widgetId, resultCode, message);
			break;
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			Navigator.startBookmarkSettingsForResult(activity, widgetId, resultCode, message);
			break;
		}
	}

	public static int getDefaultValue(Kernel kernel, WidgetConfig wgt) {
		int defaultValue = 0;

		Integer animationKind = wgt.getLocalAnimationKind(kernel);
		int type = wgt.getType();
		switch (type) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
		case WidgetTypes.WIDGET_TYPE_GROUP:
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			// A per-widget animation kind takes precedence; otherwise the language loader supplies
			// the default for the widget's type. Example: a bookmark widget with no local kind
			// reads the application type's value. A type outside the four cases returns 0.
			if (animationKind == null) {
				// bookmark widgets share the launcher's default animation kind
				defaultValue = kernel.getLanguageLoader().getSizeForMode(type == WidgetTypes.WIDGET_TYPE_BOOKMARK ? WidgetTypes.WIDGET_TYPE_APPLICATION : type);
			} else {
				defaultValue = animationKind.intValue();
			}
			break;
		}

		return defaultValue;
	}

	public static boolean shouldShowAction(Kernel kernel,
			AnimationParams iconInfo,
			List<ShortcutItem> actions) {
		// index 18 is "ShowMoreButtonAlways"
		boolean showMoreButtonAlways = kernel.getLanguageLoader().getBoolean(18);

		// Outside shortcut mode, the global setting alone shows the button. Otherwise the hide
		// flag suppresses it. In shortcut mode the button also needs the global setting on and no
		// ACTION_MORE item already among actions. Example: shortcut mode, setting on, not hidden
		// and no ACTION_MORE item gives true; adding an ACTION_MORE item gives false.
		if (iconInfo.getMode() != WidgetTypes.TYPE_SHORTCUT && showMoreButtonAlways) {
			return true;
		} else if (!iconInfo.isHideMoreButton()) {
			if (iconInfo.getMode() == WidgetTypes.TYPE_SHORTCUT) {
				if (!showMoreButtonAlways) {
					return false;
				} else {
					for (int i = 0; i < actions.size(); i++) {
						if (actions.get(i).actionType == ActionType.ACTION_MORE) {
							return false;
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean performLongAction(Context context,
			ShortcutItem action,
			WidgetConfig widget,
			boolean restartActivity,
			boolean fireIntent) {
		boolean callSuper = true;
		Analytics.trackLongTap(widget.getType(), action.actionType);
		switch (widget.getType()) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
			ActionDispatcher.performAction(context, action, (ContactShortcut) widget, restartActivity, fireIntent, true);
			return true;
		case WidgetTypes.WIDGET_TYPE_GROUP:
			// For groups the result is handleMoreAction's return value.
			callSuper = ActionDispatcher.handleMoreAction(context, action, true);
			break;
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			ActionDispatcher.dispatchToGroupMembers(context, action, widget, true);
			return true;
		default:
			// Application widgets and unknown types go to dispatchToLauncher; the method then
			// returns true.
			ActionDispatcher.dispatchToLauncher(context, action, widget, restartActivity, fireIntent, true);
			break;
		}

		return callSuper;
	}

	/**
	 * Returns 0 when the type matches none of the four cases.
	 */
	public static int getTitleResId(Context context, WidgetConfig wgt) {
		int strResId = 0;
		switch (wgt.getType()) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
			strResId = R.string.widget_type_name_contact;
			break;
		case WidgetTypes.WIDGET_TYPE_GROUP:
			strResId = R.string.default_group_title;
			break;
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
			strResId = R.string.default_launcher_title;
			break;
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			strResId = R.string.default_bookmark_title;
			break;
		}

		return strResId;
	}

	/**
	 * Rebuilds the cached sheet for the matching type; an unknown type rebuilds nothing.
	 */
	public static void refreshWidget(Kernel kernel, WidgetConfig wgt) {
		switch (wgt.getType()) {
		case WidgetTypes.WIDGET_TYPE_CONTACT:
			CacheManager.rebuildShortcutSheet(kernel, (ContactShortcut) wgt);
			break;
		case WidgetTypes.WIDGET_TYPE_GROUP:
			CacheManager.rebuildGroupSheet(kernel, (GroupWidget) wgt);
			break;
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
			CacheManager.rebuildLauncherSheet(kernel, (LauncherListAction) wgt);
			break;
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			CacheManager.rebuildGridSheet(kernel, (GridWidget) wgt);
			break;
		}
	}

	public static String buildWidgetText(Context context, Element e, int type) {
		switch (type) {
		// Each case splits the line list stored under its XML item and joins the labels its
		// converter gives each entry. For groups, the "Build" value decides how items are parsed.
		// Any exception yields an empty string.
		case WidgetTypes.WIDGET_TYPE_GROUP:
			try {
				ArrayList<String> list = new ArrayList<String>();
				String listItems = XmlWidgetFile.getItemValue(e, "Items");
				String build = XmlWidgetFile.getItemValue(e, "Build");
				LineUtils.splitLinesInto(listItems, list);

				return ContactPickerUtils.joinLabels(context, list, new ItemsBuildConverter(build));
			} catch (Exception ex) {

			}

			return "";
		// Application entries are labelled with the key LengthPrefixCodec decodes from each one.
		case WidgetTypes.WIDGET_TYPE_APPLICATION:
			try {
				ArrayList<String> list = new ArrayList<String>();
				String listApps = XmlWidgetFile.getItemValue(e, "ListApplications");
				LineUtils.splitLinesInto(listApps, list);

				return ContactPickerUtils.joinLabels(context, list, new LauncherNameConverter());
			} catch (Exception ex) {

			}

			return "";
		// Bookmark entries are labelled with their JSON titles.
		case WidgetTypes.WIDGET_TYPE_BOOKMARK:
			try {
				ArrayList<String> list = new ArrayList<String>();
				String listBookmarks = XmlWidgetFile.getItemValue(e, "ListBookmarks");
				LineUtils.splitLinesInto(listBookmarks, list);

				return ContactPickerUtils.joinLabels(context, list, new BookmarkNameConverter());
			} catch (Exception ex) {

			}
			return "";
		}

		// Contact widgets and unknown types have no summary text.
		return "";
	}

	public static IconBundle buildWidgetInfo(Kernel kernel,
			AnimationParams obtainedParams,
			IconProvider iconProvider) {
		boolean isShortcut = obtainedParams.getMode() == WidgetTypes.TYPE_SHORTCUT;
		String title = obtainedParams.getWidgetName(isShortcut);
		// A shortcut with no stored name takes the contact's display name, looked up by contact id
		// and key. A null name becomes an empty title, and any remaining null title is also
		// replaced with an empty string before wrapping.
		if (isShortcut && title == null) {
			String address = obtainedParams.getContactKey();
			if (address != null) {
				title = ValueUtils.firstNonNull(ContactQueries.getDisplayName(kernel, obtainedParams.getContactId(), address), "");
			}
		}

		return new IconBundle(iconProvider.createDefaultBitmap(),
				TextLayout.wrapText(title == null ? "" : title),
				obtainedParams.showWidgetTitle());
	}
}
