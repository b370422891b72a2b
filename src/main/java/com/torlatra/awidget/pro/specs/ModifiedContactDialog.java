/*
 * Finds shortcut actions whose stored contact text no longer matches the entry they resolve to.
 * For each distinct stale value it asks the user whether to remove those actions or switch them to
 * another current entry of the same kind. The choice is applied by ChangeListener to the actions
 * list passed in.
 */
package com.torlatra.awidget.pro.specs;

import android.app.Activity;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.parts.ContactDataKind;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;

import java.util.ArrayList;

public class ModifiedContactDialog {

    public static void checkModifiedActions(Activity activity, ContactShortcut item, ArrayList<ShortcutItem> actions) {
        ArrayList<ModifiedContact> modifiedContacts = new ArrayList<ModifiedContact>();
        // The label lets the inner duplicate check jump straight to the next action.
        alreadyChecked:
        for (ShortcutItem action : item.getActions()) {
            if (action == null) {
                continue;
            }
            ActionTarget target = ShortcutUtils.findTarget(activity, item.getContactInfo(), action.action, action.actionId);
            // Reads as (target found with name equal to data) or data null or data empty. An
            // action goes on only when it has non-empty data that differs from its target's name,
            // or when it has no target.
            if (target != null && target.name != null && target.name.equals(action.data) || action.data == null || action.data.equals("")) {
                continue;
            }
            // Each distinct data value is prompted once, even when several actions share it.
            for (ModifiedContact contact : modifiedContacts) {
                if (contact.contactName.equals(action.data)) {
                    continue alreadyChecked;
                }
            }

            ContactDataKind source = ContactQueries.toContactKind(action.action);
            // Actions whose type maps to no contact data kind are not prompted.
            if (source != null) {
                modifiedContacts.add(new ModifiedContact(action.data, source));
            }
        }

        if (modifiedContacts.size() == 0) {
            return;
        }

        for (ModifiedContact contact : modifiedContacts) {
            showModifiedDialog(activity, item, contact, actions);
        }
    }

    private static void showModifiedDialog(Activity activity, ContactShortcut item, ModifiedContact change, ArrayList<ShortcutItem> actions) {
        Kernel kernel = Kernel.fromContext(activity);
        DialogOptions param = new DialogOptions(
                com.squareup.phrase.Phrase.from(ResourceUtils.getStringRes(kernel, R.string.contact_was_modified))
                        .put("contact", change.contactName).format().toString(), false, false);

        // Option id -1 is the removal choice that ChangeListener checks for. The others use their
        // index in contacts as id and carry the ActionTarget as tag.
        ArrayList<ActionItem> optionArgs = new ArrayList<ActionItem>();
        optionArgs.add(new ActionItem(-1, com.squareup.phrase.Phrase.from(ResourceUtils.getStringRes(kernel, R.string.remove_actions_for))
                .put("item", change.contactName).format().toString(), null, null));

        ArrayList<ActionTarget> contacts = item.getContactInfo().getContacts(change.source, activity);
        for (int index = 0; index < contacts.size(); ++index) {
            optionArgs.add(new ActionItem(index, com.squareup.phrase.Phrase.from(ResourceUtils.getStringRes(kernel, R.string.change_to))
                    .put("from", change.contactName).put("to", contacts.get(index).name).format().toString(),
                    null, contacts.get(index)));
        }

        PopupMenuHelper.showSingleSelect(activity, param, optionArgs, new ChangeListener(actions, change, activity));
    }

}
