/*
 * Builds the titled, categorised lists of ActionItems that the action picker shows for one
 * contact. addGroups reads the contact's phones, emails, IMs, websites and postal addresses and
 * asks ActionCollector which actions each one supports. It appends the groups to the caller's list
 * in a fixed order: a call group and an SMS group per phone, one group per non-empty email, IM,
 * website or address kind, then the misc group. Each item's starting checked state is set while it
 * is built, and indexOfActionType gives other code insertion points inside a group.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.parts.ContactDataKind;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.ArrayList;

public class ActionGroup {
    private final String title;
    /**
     * getItems hands out this same list, and ActionListBuilder inserts rows into it in place, so
     * those inserts change what the adapter shows.
     */
    private final ArrayList<ActionItem> items;
    private final ActionKind category;

    public ActionGroup(final String title, final ArrayList<ActionItem> items, final ActionKind category) {
        this.title = title;
        this.items = items;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ActionItem> getItems() {
        return items;
    }

    public ActionKind getCategory() {
        return category;
    }

    /**
     * Adds to the given list rather than replacing it. A contact with two phone numbers yields
     * four groups (call, SMS, call, SMS) before any email group, and findGroup later returns the
     * first group of a category.
     */
    public static void addGroups(final Context context, final int contactId, final String contactKey, final ArrayList<ActionGroup> groups) {
        final Kernel kernel = Kernel.fromContext(context);
        final ArrayList<ActionTarget> phones = ContactQueries.getContactItems(context, ContactDataKind.PHONES, contactId, contactKey);
        final int n = phones.size();
        for (int i = 0; i < n; i++) {
            final ActionTarget phoneTarget = phones.get(i);
            addContactGroup(kernel, ActionKind.CALL, R.string.action_name_phone_call, phoneTarget, true, groups, true);
            addContactGroup(kernel, ActionKind.SMS, R.string.action_name_sms, phoneTarget, true, groups, true);
        }
        final ArrayList<ActionTarget> emails = ContactQueries.getContactItems(kernel, ContactDataKind.EMAILS, contactId, contactKey);
        addValueGroup(kernel, ActionKind.EMAIL, R.string.action_name_email, emails, false, groups, true);
        final ArrayList<ActionTarget> ims = ContactQueries.getContactItems(kernel, ContactDataKind.IMS, contactId, contactKey);
        addValueGroup(kernel, ActionKind.IM, R.string.action_name_im_open, ims, false, groups, false);
        final ArrayList<ActionTarget> websites = ContactQueries.getContactItems(kernel, ContactDataKind.WEBSITES, contactId, contactKey);
        addValueGroup(kernel, ActionKind.URL, R.string.action_name_website, websites, false, groups, false);
        final ArrayList<ActionTarget> addresses = ContactQueries.getContactItems(kernel, ContactDataKind.POST_ADDRESS, contactId, contactKey);
        addValueGroup(kernel, ActionKind.ADDRESS, R.string.action_name_address, addresses, false, groups, false);
        // The misc group is added even when the contact has no data at all, so a later findGroup
        // for OTHERS finds it.
        addMiscGroup(kernel, groups);
    }

    private static void addMiscGroup(final Kernel kernel, final ArrayList<ActionGroup> groups) {
        final ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
        actions.add(new ActionItem(kernel, new ActionSpec(null, ActionType.ACTION_APPLICATION, null, true), false));
        // The social entry gets a placeholder target with a null name because buildDefaultInfo
        // reads target.type and target.name for this type. Edit-contact and more are created
        // locked, while the first two show their button.
        actions.add(new ActionItem(kernel, new ActionSpec(new ActionTarget(0, null, 0), ActionType.ACTION_SOCIAL_NETWORK, null, true), false));
        actions.add(new ActionItem(kernel, new ActionSpec(null, ActionType.ACTION_EDIT_CONTACT, null, false), true));
        actions.add(new ActionItem(kernel, new ActionSpec(null, ActionType.ACTION_MORE, null, false), true));
        final ActionGroup group = new ActionGroup(ResourceUtils.getStringRes(kernel, R.string.category_name_misc), actions, ActionKind.OTHERS);
        groups.add(group);
    }

    /**
     * Builds one group for a single phone target, with withHpa mapped to 2 or 0 for
     * ActionCollector. An item starts checked only when checkPlugins is set and its action has a
     * target. SMS items are tested with isVoipPackage on the note, and other types with
     * isActionEnabled.
     */
    private static void addContactGroup(final Kernel kernel, final ActionKind actionType, final int titleId, final ActionTarget contactTarget,
                                        final boolean withHpa, final ArrayList<ActionGroup> groups, final boolean checkPlugins) {
        final boolean isSMS = (actionType == ActionKind.SMS);
        final ArrayList<ActionSpec> actions = ActionCollector.getActions(kernel, actionType, contactTarget, withHpa ? 2 : 0, null);
        final int n = actions.size();
        final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>(n);
        for (int i = 0; i < n; i++) {
            final ActionSpec action = actions.get(i);
            final ActionTarget target = action.getTarget();
            final boolean isChecked;
            if (checkPlugins && (target != null)) {
                if (isSMS) {
                    isChecked = ContactActions.isVoipPackage(kernel, action.getNote(), target);
                } else {
                    isChecked = ContactActions.isActionEnabled(kernel, action.getType(), target, action.getNote());
                }
            } else {
                isChecked = false;
            }
            actionItems.add(new ActionItem(kernel, action, isChecked));
        }
        // For title text T, target name N and phone-type label L the header reads "T: N, L".
        final String name = ResourceUtils.getStringRes(kernel, titleId) + ": " + contactTarget.name
                + (describeContact(kernel, contactTarget));
        groups.add(new ActionGroup(name, actionItems, actionType));
    }

    /**
     * Always prefixes ", " so the result can be appended straight after the name. The label comes
     * from ContactQueries for the target's type code.
     */
    private static String describeContact(final Context context, final ActionTarget contactTarget) {
        final String label = ContactQueries.getPhoneTypeLabel(context, contactTarget.type);
        return ", " + label;
    }

    /**
     * Kinds with no targets add no group, and null targets are skipped. Every action for every
     * target lands in one shared group. Of the callers in addGroups only the email call passes
     * checkPlugins true.
     */
    private static void addValueGroup(final Kernel kernel, final ActionKind actionType, final int titleId, final ArrayList<ActionTarget> targets,
                                      final boolean withHpa, final ArrayList<ActionGroup> groups, final boolean checkPlugins) {
        final int size = targets.size();
        if (size > 0) {
            final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
            for (int j = 0; j < size; j++) {
                final ActionTarget target = targets.get(j);
                if (target != null) {
                    final int fields = withHpa ? 2 : 0;
                    final ArrayList<ActionSpec> actions = ActionCollector.getActions(kernel, actionType, target, fields, null);
                    final int n = actions.size();
                    for (int i = 0; i < n; i++) {
                        final ActionSpec action = actions.get(i);
                        // Санкционируем экшен, если он является обычным
                        // действием без плагина
                        final boolean isChecked = checkPlugins && (action.getNote() == null);
                        actionItems.add(new ActionItem(kernel, action, isChecked));
                    }
                }
            }
            final String title = ResourceUtils.getStringRes(kernel, titleId);
            final ActionGroup group = new ActionGroup(title, actionItems, actionType);
            groups.add(group);
        }
    }

    /**
     * Returns the first item whose spec has the given type. With no match it returns 0 rather than
     * -1, so a caller inserting at index + 1 places rows after the first item.
     */
    public int indexOfActionType(final ActionType actionType) {
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getAction().getType() == actionType) {
                return i;
            }
        }
        return 0;
    }

}
