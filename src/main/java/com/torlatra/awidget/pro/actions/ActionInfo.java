/*
 * Holds the display data for one action row: spec, icon, label, subtitle and whether it can be
 * checked, plus one mutable checked flag. buildInfo handles actions with a concrete target and
 * overlays the plugin application's icon when a package name is given. buildDefaultInfo covers the
 * application, social, edit-contact and fallback entries. ActionItem decides which of the two
 * builds its info.
 */
package com.torlatra.awidget.pro.actions;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.intents.LabeledItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.utils.BitmapUtils;

class ActionInfo {
    public final ActionSpec action;
    public final Bitmap icon;
    public final String label;
    public final String subtitle;
    public final boolean checkable;

    /**
     * The only mutable field: ActionItem.setChecked writes it, and the adapter copies it into the
     * row's checkbox.
     */
    public boolean checked = false;

    public ActionInfo(final ActionSpec action, final Bitmap icon, final String label, final String subtitle, final boolean checkable) {
        this.action = action;
        this.icon = icon;
        this.label = label;
        this.checkable = checkable;
        this.subtitle = subtitle;
    }

    /**
     * If packageName is null or its icon loads as null, the plain action icon is used. Otherwise
     * the plugin icon is drawn on the action icon's right edge. A null target passes type 0 to the
     * title lookup, and that title feeds both the label and the subtitle.
     */
    public static ActionInfo buildInfo(final Kernel context, final ActionSpec spec, final String packageName, final boolean checkable) {
        final Bitmap plugIcon = packageName == null ? null : ActionHelper.getApplicationIcon(context, packageName);
        final Bitmap actionIcon = ActionHelper.getActionIcon(context, spec.getType());
        final Bitmap icon = (plugIcon == null) ? actionIcon : BitmapUtils.drawRightEdge(actionIcon, plugIcon);
        final ActionTarget target = spec.getTarget();
        final String item = ActionHelper.getActionTitle(context, spec.getType(), (target == null) ? 0 : target.type);
        final String label = ActionHelper.getItemValue(context, spec, item);
        final String subtitle = ActionHelper.getStartShortcutLabel(context, spec.getType(), item, packageName);
        return new ActionInfo(spec, icon, label, subtitle, checkable);
    }

    public static ActionInfo buildDefaultInfo(final Kernel kernel, final ActionSpec spec) {
        final ActionInfo info;
        final ActionTarget target = spec.getTarget();
        final ActionType actionType = spec.getType();
        switch (actionType) {
            case ACTION_APPLICATION: {
                final Bitmap icon;
                // With no target this is the generic pick-an-application row: a bundled drawable,
                // a string-resource label, and not checkable. With a target, target.name supplies
                // both the icon's package and, through LengthPrefixCodec.getKey, the label, and
                // the row is checkable.
                if (target == null) {
                    final Resources resources = kernel.getAppResources();
                    icon = BitmapUtils.decodeScaled(resources, R.drawable.a5_content_new);
                } else {
                    icon = ActionHelper.getApplicationIcon(kernel, target.name);
                }
                final String label = target == null ? ResourceUtils.getStringRes(kernel, R.string.activity_app_selector) : LengthPrefixCodec.getKey(target.name);
                info = new ActionInfo(spec, icon, label, null, target == null ? false : true);
                break;
            }
            case ACTION_FACEBOOK_IM:
            // target is read without a null check, so callers must pass one, as addMiscGroup and
            // ActionListBuilder do. A null name marks the placeholder row: its label is one of two
            // string resources chosen by type, and it is not checkable. A named target takes its
            // label from LabeledItem.getKeyPrefix and is checkable.
            case ACTION_SOCIAL_NETWORK: {
                final int type = target.type;
                final String name = target.name;
                final Bitmap icon = name == null ? ActionHelper.getActionIcon(kernel, actionType) : ActionHelper.getActionIcon(kernel, actionType);
                final String label;
                if (name == null) {
                    label = ResourceUtils.getStringRes(kernel, actionType == ActionType.ACTION_SOCIAL_NETWORK ? R.string.label_facebook
                            : R.string.label_facebook_im);
                } else {
                    label = LabeledItem.getKeyPrefix(name);
                }
                info = new ActionInfo(spec, icon, label, null, name == null ? false : true);
                break;
            }
            case ACTION_EDIT_CONTACT: {
                final Bitmap icon = ActionHelper.getActionIcon(kernel, ActionType.ACTION_EDIT_CONTACT);
                final String label = ResourceUtils.getStringRes(kernel, R.string.label_open_contact);
                info = new ActionInfo(spec, icon, label, null, true);
                break;
            }
            // Any other type, including ACTION_MORE, gets the more icon and label whatever its own
            // type, and is checkable.
            default: {
                final ActionType action = spec.getType();
                final Bitmap icon = ActionHelper.getActionIcon(kernel, ActionType.ACTION_MORE);
                final String label = ResourceUtils.getStringRes(kernel, R.string.mi_at_more);
                info = new ActionInfo(spec, icon, label, null, true);
                break;
            }
        }
        return info;
    }
}
