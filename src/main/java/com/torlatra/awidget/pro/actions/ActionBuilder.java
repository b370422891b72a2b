/*
 * Turns a list of ActionSpec entries into ShortcutItem rows inside a settings list controller, and
 * reports each added row to Analytics. buildActions walks the specs in order and picks a builder
 * by action type. Edit-contact and more rows are bare items with an empty label, application rows
 * are resolved through the launcher parts factory, and social rows carry the target's name. Every
 * other type goes through ShortcutUtils.createItem, together with the set of item counts already
 * in the list. The list is changed in place, so later specs see rows added earlier in the same
 * call.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.specs.ActionTarget;
import com.torlatra.awidget.pro.specs.ShortcutItem;
import com.torlatra.awidget.pro.specs.ShortcutUtils;

import java.util.HashSet;
import java.util.List;

public class ActionBuilder {
    /**
     * A spec whose builder returns null adds nothing, because addAction skips null, and the loop
     * goes on with the next spec.
     */
    public static void buildActions(Kernel kernel, List<ActionSpec> actions, ItemListController<ShortcutItem> listController) {
        for (int j = 0, n = actions.size(); j < n; j++) {
            ActionSpec currentSpec = actions.get(j);
            switch (currentSpec.getType()) {
                case ACTION_EDIT_CONTACT:
                    ShortcutItem editContactItem = new ShortcutItem(kernel, currentSpec.getType(), 0, "", 0, 0, 0, null);
                    addAction(editContactItem, listController);
                    break;
                case ACTION_APPLICATION:
                    ActionTarget applicationTarget = currentSpec.getTarget();
                    ShortcutItem appItem = createApplicationAction(kernel, applicationTarget);
                    addAction(appItem, listController);
                    break;
                case ACTION_MORE:
                    ShortcutItem moreItem = new ShortcutItem(kernel, currentSpec.getType(), 0, "", 0, 0, 0, null);
                    addAction(moreItem, listController);
                    break;
                case ACTION_SOCIAL_NETWORK:
                case ACTION_FACEBOOK_IM:
                    ActionTarget socialTarget = currentSpec.getTarget();
                    ShortcutItem socialItem = createSocialAction(kernel, currentSpec.getType(), socialTarget);
                    addAction(socialItem, listController);
                    break;
                default:
                    // The set is rebuilt for each default spec rather than once before the loop,
                    // because each addAction grows the list. For example, with two default specs
                    // in a row, the second is created with the first one's item count already in
                    // the set.
                    HashSet<Integer> existedPosition = collectIds(listController);
                    ShortcutItem shortcutItem = createAction(kernel, currentSpec, existedPosition);
                    addAction(shortcutItem, listController);
                    break;
            }
        }
    }

    private static void addAction(ShortcutItem item, ItemListController<ShortcutItem> listController) {
        if (item != null) {
            listController.getItems().add(item);
            // Only application rows send their data field to Analytics; every other action passes
            // null in that position.
            Analytics.trackAddShortcut(item.action, item.action == ActionType.ACTION_APPLICATION ? item.data : null, item.type, item.getLabel());
        }
    }

    public static ShortcutItem createAction(Kernel kernel, ActionSpec currentSpec, HashSet<Integer> existedPosition) {
        ShortcutItem shortcutItem;
        ActionTarget target = currentSpec.getTarget();
        shortcutItem = ShortcutUtils.createItem(kernel, currentSpec.getType(), target, existedPosition, currentSpec.getNote());
        return shortcutItem;
    }

    /**
     * The action type is passed through unchanged, so a FACEBOOK_IM spec stays FACEBOOK_IM. The
     * item takes the target's name, and its icon id comes from ActionIdMapper.pickFreeIconId
     * called with 0 and null.
     */
    private static ShortcutItem createSocialAction(Kernel kernel, ActionType actionType, ActionTarget socialTarget) {
        if (actionType != ActionType.ACTION_FACEBOOK_IM) {
            ActionType socialType = ActionType.ACTION_SOCIAL_NETWORK;
        }
        int type = socialTarget.type;
        String name = socialTarget.name;

        return new ShortcutItem(kernel, actionType, 0, name, 0, 0, ActionIdMapper.pickFreeIconId(actionType, 0, null), null);
    }

    private static ShortcutItem createApplicationAction(Kernel kernel, ActionTarget applicationTarget) {
        String fullname = applicationTarget.name;
        // The target name is a length-prefixed value, and getValue extracts the app id from it.
        // The new item receives the full encoded string, not the extracted id.
        String appId = LengthPrefixCodec.getValue(fullname);

        // Null is returned when no id can be extracted or the launcher has no entry for it, and
        // addAction then adds nothing.
        if (appId != null) {
            LauncherItem item = kernel.getPartsFactory().getInfo(appId);
            if (item != null)
                return new ShortcutItem(kernel, ActionType.ACTION_APPLICATION, item.id, fullname, 0, 0, 0, null);
        }
        return null;
    }

    /**
     * Duplicate counts collapse into one set entry, and an empty list yields an empty set.
     */
    private static HashSet<Integer> collectIds(ItemListController<ShortcutItem> listController) {
        HashSet<Integer> existedPosition = new HashSet<Integer>();
        for (ShortcutItem item : listController.getItems()) {
            existedPosition.add(item.getItemCount());
        }
        return existedPosition;
    }
}
