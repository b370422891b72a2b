/*
 * Inserts extra rows into the misc (OTHERS) group after addGroups has built it. Social entries and
 * parsed applications are placed just after the existing social-network or application row found
 * through indexOfActionType, start checked, and trigger notifyDataSetChanged. expandItem adds the
 * actions ActionCollector returns for one item's target directly beneath that item.
 */
package com.torlatra.awidget.pro.actions;

import android.widget.BaseExpandableListAdapter;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.launcher.LauncherListUtils;
import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.ArrayList;

public class ActionListBuilder {

    /**
     * A null name adds nothing and skips the notify. Both rows go in at baseIndex + 1, so the
     * later one ends up first: base row, then the ACTION_FACEBOOK_IM row, then the
     * ACTION_SOCIAL_NETWORK row.
     */
    public static void addSocialEntries(final Kernel kernel, final String name, final BaseExpandableListAdapter adapter,
                                        final ArrayList<ActionGroup> groups) {
        if (name == null) {
            return;
        }
        // findGroup returns null when there is no OTHERS group, so this depends on a list built by
        // addGroups, which always appends one.
        final ActionGroup misc = findGroup(ActionKind.OTHERS, groups);
        final int baseIndex = misc.indexOfActionType(ActionType.ACTION_SOCIAL_NETWORK);
        addSocialItem(kernel, name, misc, baseIndex, ActionType.ACTION_SOCIAL_NETWORK);
        addSocialItem(kernel, name, misc, baseIndex, ActionType.ACTION_FACEBOOK_IM);
        adapter.notifyDataSetChanged();
    }

    private static void addSocialItem(final Kernel kernel, final String name, final ActionGroup group, final int index,
                                      final ActionType type) {
        final ActionSpec action = new ActionSpec(new ActionTarget(0, name, 0), type, null, false);
        final ActionItem item = new ActionItem(kernel, action, false);
        item.setChecked(true);
        group.getItems().add(index + 1, item);
    }

    public static void addApplications(final Kernel context, final String customData, final BaseExpandableListAdapter adapter,
                                       final ArrayList<ActionGroup> groups) {
        if (customData != null) {
            final ArrayList<String> names = new ArrayList<String>();
            LauncherListUtils.parseLinesInto(names, customData);
            // each parsed application is inserted right after the application entry
            final ActionGroup misc = findGroup(ActionKind.OTHERS, groups);
            final int baseIndex = misc.indexOfActionType(ActionType.ACTION_APPLICATION);
            // Walks the names backwards while always inserting at baseIndex + 1, which keeps parse
            // order. For names [A, B], B goes in first and A is then pushed in ahead of it, giving
            // A, B after the application row.
            for (int i = names.size() - 1; i >= 0; i--) {
                final String name = names.get(i);
                if (name != null) {
                    context.getValueStore().getIdFor(name);
                    final ActionSpec action = new ActionSpec(new ActionTarget(0, name, 0), ActionType.ACTION_APPLICATION, null, false);
                    final ActionItem item = new ActionItem(context, action, false);
                    item.setChecked(true);
                    misc.getItems().add(baseIndex + 1, item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first group with a matching category, or null when none matches.
     */
    public static ActionGroup findGroup(final ActionKind category, final ArrayList<ActionGroup> groups) {
        final int size = groups.size();
        for (int i = 0; i < size; i++) {
            final ActionGroup group = groups.get(i);
            if (group.getCategory() == category) {
                return group;
            }
        }
        return null;
    }

    /**
     * Each returned spec is inserted at the item's index + 1, so the new rows appear under the
     * item in reverse of the returned order. If the item is not in the group, indexOf gives -1 and
     * the rows go to the top. No notify happens here, so the caller must refresh the adapter.
     */
    public static void expandItem(final Kernel kernel, final ActionItem item, final ActionGroup group) {
        final ActionSpec spec = item.getAction();
        final ActionTarget target = spec.getTarget();
        final ArrayList<ActionSpec> actions = ActionCollector.getActions(kernel, group.getCategory(), target, 1, null);
        final ArrayList<ActionItem> items = group.getItems();
        final int incBase = items.indexOf(item);
        final boolean isHpa = spec.getType() == ActionType.ACTION_IM || spec.getType() == ActionType.ACTION_IM_CALL;
        for (final ActionSpec actionSpec : actions) {
            items.add(incBase + 1, new ActionItem(kernel, actionSpec, false));
            if (isHpa) {
                Analytics.trackImHpa(actionSpec.getNote());
            }
        }
    }

}
