/*
 * Static helpers that turn action types and encoded source strings into labels, titles and icons.
 * A source is decoded with LengthPrefixCodec: its key serves as the app name in shortcut labels,
 * and its value serves as an activity class name when an icon is resolved. Icon loading reports
 * any exception and then returns null.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ActivityResolver;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.ImUtils;

public class ActionHelper {

	public static String getActionLabel(Kernel c, ActionType actionId, String value,
			String source) {
		switch (actionId) {
		// These types get no label, so callers receive null for them.
		case ACTION_APPLICATION:
		case ACTION_FACEBOOK_IM:
		case ACTION_SOCIAL_NETWORK:
		case ACTION_EDIT_CONTACT:
		case ACTION_MORE:
			return null;
		default:
			return getStartShortcutLabel(c, actionId, value, source);
		}
	}

	public static String getStartShortcutLabel(Kernel c, ActionType actionId, String value,
			String source) {
		// A null source leaves the key null, and the label then names the default application
		// string instead.
		String key = (source == null ? null : LengthPrefixCodec.getKey(source));
		// Viber and SkypeOut labels are the raw value with no app name; every other type fills
		// both slots of the template.
		if (actionId == ActionType.ACTION_CALL_SKYPE_OUT || actionId == ActionType.ACTION_CALL_VIBER) {
			return value;
		} else {
			return com.squareup.phrase.Phrase.from(c, R.string.label_start_shortcut_with_application).put("action", value)
					.put("app", key != null ? key : ResourceUtils.getStringRes(c, R.string.default_application)).format()
					.toString();
		}
	}

	public static String getActionTitle(Kernel c, ActionType actionId, int index) {
		final String title;
		switch (actionId) {
		case ACTION_IM:
		case ACTION_IM_CALL:
			// IM types take their title from the index through ImUtils, not from the action type.
			title = ImUtils.getImLabel(c, index);
			break;
		default:
			title = ActionUtils.getTitle(c, actionId);
			break;
		}
		return title;
	}

	public static Bitmap getActionIcon(Context c, ActionType actionId) {
		// Only the first icon id of variant 0 is used.
		int[] ids = ActionIdMapper.iconIdsFor(actionId, 0);
		int icon = ActionIdMapper.getIcon(ids[0]);
		return Kernel.fromContext(c).getComponents().getIconBitmap("?AUTO", icon, null);
	}

	public static String getItemValue(Kernel c, ActionSpec action, String defaultValue) {
		final ActionTarget target = action.getTarget();
		// A spec with no target yields defaultValue.
		return target != null ? target.name : defaultValue;
	}

	public static Bitmap getApplicationIcon(Kernel c, String source) {
		try {
			String className = LengthPrefixCodec.getValue(source);
			// A null or empty class name skips resolution and falls through to null.
			if (className != null && className.length() != 0) {
				ResolveInfo app = ActivityResolver.resolveActivityInfo(c.getPackageMgr(), className);
				if (app != null) {
					Drawable icon = ActivityResolver.loadIcon(c, app);
					if (icon != null) {
						return BitmapUtils.drawableToBitmap(c.getAppResources(), icon);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while resolving or converting the icon is reported with code 121, and
			// null is returned.
			Kernel.reportExceptionWithCode(e, 121);
		}
		return null;
	}
}
