/*
 * Looks up a contact's phone, email, website, postal and messaging entries to bind to shortcut
 * actions, and moves action lists between indexed settings, newline-separated JSON and a list of
 * ShortcutItem. The find methods pull one list from ContactSource and pick an entry by id, with
 * phones tried first by number text. loadActions reads the older indexed slots and assignUniqueIds
 * gives non-application actions distinct positions. parseActions and serializeActions convert the
 * current stored form, one JSON object per line.
 */
package com.torlatra.awidget.pro.specs;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.actions.ActionIdMapper;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;

public class ActionLoader {

    /**
     * Searches the messaging entries by id. With no id or no match it still returns the first
     * entry, whatever isStrict holds, and it returns null only when the list is empty.
     */
    public static ActionTarget findFirstById(Context context, ContactSource contactInfo, Integer preferredId, boolean isStrict) {
        ArrayList<ActionTarget> targets = contactInfo.getIms(context);
        if (targets.isEmpty()) {
            return null;
        }

        if (preferredId != null) {
            int value = preferredId;
            for (ActionTarget target : targets) {
                if (target.id == value) {
                    return target;
                }
            }
        }

        return targets.get(0);
    }

    /**
     * This and the next two methods differ only in the list they search: emails, websites or
     * postal addresses, each handed to findById.
     */
    public static ActionTarget findInContactActions(Context context, ContactShortcut item, Integer preferredId, boolean isStrict) {
        return findById(preferredId, item.getContactInfo().getEmails(context), isStrict);
    }

    public static ActionTarget findInSecondaryActions(Context context, ContactShortcut item, Integer preferredId, boolean isStrict) {
        return findById(preferredId, item.getContactInfo().getWebsites(context), isStrict);
    }

    public static ActionTarget findInTertiaryActions(Context context, ContactShortcut item, Integer preferredId, boolean isStrict) {
        return findById(preferredId, item.getContactInfo().getPostAddresses(context), isStrict);
    }

    /**
     * Returns the entry whose id equals preferredId; a null preferredId skips the id search
     * entirely. An empty list gives null before any flag is checked.
     */
    private static ActionTarget findById(Integer preferredId, ArrayList<ActionTarget> targets, boolean isStrict) {
        if (targets.isEmpty()) {
            return null;
        }

        if (preferredId != null) {
            int value = preferredId;
            for (ActionTarget target : targets) {
                if (target.id == value) {
                    return target;
                }
            }
        }

        // Without a match the first entry is used only when the flag is set.
        if (!isStrict) {
            return null;
        }

        return targets.get(0);
    }

    /**
     * Searches the phone list by stored number text before id, so an entry whose text still
     * matches wins even if its id changed. Example: preferredNumber " 555 " matches an entry named
     * "555", because both sides are trimmed and compared ignoring case.
     */
    public static ActionTarget findByIdOrName(Context context, ContactSource contactInfo, Integer preferredId, String preferredNumber, boolean isStrict) {
        ArrayList<ActionTarget> values = contactInfo.getPhones(context);

        if (values.isEmpty()) {
            return null;
        }
        if (preferredNumber != null) {
            String normalizedValue = preferredNumber.trim().toLowerCase(Locale.getDefault());
            for (ActionTarget value : values) {
                if (value.name != null && value.name.trim().equalsIgnoreCase(normalizedValue)) {
                    return value;
                }
            }
        }
        if (preferredId != null) {
            int value = preferredId;
            for (ActionTarget val : values) {
                if (val.id == value) {
                    return val;
                }
            }
        }

        if (!isStrict) {
            return null;
        }

        return values.get(0);
    }

    /**
     * Uses the item's actionId as the id and its data as the number text.
     */
    public static ActionTarget findForAction(Context context, ContactSource contactInfo, ShortcutItem item, boolean isStrict) {
        return findByIdOrName(context, contactInfo, item.actionId, item.data, isStrict);
    }

    /**
     * Returns null when the item's wrapped item is not a ShortcutItem.
     */
    public static ActionTarget findForItem(Context context, ContactSource contactInfo, com.torlatra.awidget.pro.ShortcutItem item, boolean isStrict) {
        if (!(item.getItem() instanceof ShortcutItem)) {
            return null;
        }
        ShortcutItem action = (ShortcutItem) item.getItem();
        return findByIdOrName(context, contactInfo, action.actionId, action.data, isStrict);
    }

    public static void loadActions(Context context, ContactShortcut item, Integer preferredId, ArrayList<ShortcutItem> list) {
        int value;
        // A null preferredId becomes -1, which matches no slot, so every loaded item then starts
        // disabled.
        if (preferredId == null) {
            value = -1;
        } else {
            value = preferredId;
        }
        for (int i = 1; i <= 30; ++i) {
            String actionIdentifier = item.getSettings().getIndexedString(context, item.getSubtitle(), i, "action");
            if (actionIdentifier != null) {
                String serializedData = item.getSettings().getIndexedString(context, item.getSubtitle(), i, "data");
                String[] parts = serializedData == null ? new String[0] : serializedData.trim().split("\n");

                int data1 = 0;
                if (parts.length > 0 && parts[0].trim().length() != 0) {
                    // A non-numeric first line throws NumberFormatException, which this method
                    // does not catch.
                    data1 = Integer.parseInt(parts[0]);
                }

                String getData = null;
                if (parts.length > 2 && parts[2].trim().length() != 0) {
                    getData = parts[2].replace("TORLATRA_NNN", "\n");
                }

                int position = 0;
                if (parts.length > 1 && parts[1].trim().length() != 0) {
                    position = Integer.valueOf(parts[1]);
                }

                ActionType action = ActionUtils.parse(actionIdentifier);
                // The target only supplies the type; when no target is found the type is 0.
                ActionTarget target = ShortcutUtils.findTarget(context, item.getContactInfo(), action, data1);
                ShortcutItem shortcut = new ShortcutItem(context, action, data1, getData, target == null ? 0 : target.type, 0, position, null);
                // Slots are numbered from 1, matching the index applyItem stores as the default
                // shortcut id.
                shortcut.setEnabled(value == i);

                list.add(shortcut);
            }
        }
    }

    /**
     * Gives each non-application action a position from ActionIdMapper, passing the ids already
     * handed out so later actions can avoid them; list order decides which action claims an id
     * first.
     */
    public static void assignUniqueIds(Context context, ContactSource contactInfo, ArrayList<ShortcutItem> actions) {
        HashSet<Integer> usedIds = new HashSet<Integer>();
        for (int i = 0, size = actions.size(); i < size; ++i) {
            ShortcutItem action = actions.get(i);
            if (action.action == ActionType.ACTION_APPLICATION) {
                continue;
            }
            int id = ActionIdMapper.resolveIconId(context, contactInfo, action, usedIds);
            action.setPosition(id);
            usedIds.add(id);
        }
    }

    /**
     * Adds one ShortcutItem per line. A line that fails JSON parsing is reported with its text and
     * skipped, so the remaining lines still load; a null string leaves the list unchanged.
     */
    public static void parseActions(Context context, ArrayList<ShortcutItem> list, String serializedItems) {
        if (null == serializedItems) {
            return;
        }
        String[] strArray = serializedItems.trim().split("\n");
        for (int i = 0; i < strArray.length; i++) {
            final String elem = strArray[i];
            try {
                list.add(new ShortcutItem(context, elem));
            } catch (JSONException ex) {
                Kernel.reportExceptionWithContext(ex, 70, elem);
            }
        }
    }

    /**
     * Writes each action's JSON followed by a newline, the separator parseActions splits on. An
     * empty list gives an empty string; any exception is reported and null is returned.
     */
    public static String serializeActions(ArrayList<ShortcutItem> actions) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, size = actions.size(); i < size; ++i) {
                builder.append(actions.get(i).toJsonString());
                builder.append('\n');
            }
            return builder.toString();
        } catch (Exception ex) {
            Kernel.reportExceptionWithCode(ex, 70);
        }
        return null;
    }

}
