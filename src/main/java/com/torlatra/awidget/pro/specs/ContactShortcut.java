/*
 * Widget configuration for a single contact: it holds the contact's key and id, its resolved
 * ContactSource, and an ordered list of shortcut actions. One constructor sets up a new widget by
 * storing the contact, building actions from it, choosing a default and writing skin defaults; the
 * other restores an existing widget from settings. The list is saved as newline-separated JSON
 * under ItemsList. applyItem leaves at most one action enabled and mirrors it as a 1-based index
 * kept through ContactPickerUtils.
 */
package com.torlatra.awidget.pro.specs;

import android.content.Context;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ContactActions;
import com.torlatra.awidget.pro.parts.ContactPickerUtils;
import com.torlatra.awidget.pro.utils.ContactLookup;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

public class ContactShortcut extends WidgetConfig {

    /**
     * Flag numbers packed by getFlags; flag 1 is stored under the HidePhoto key.
     */
    private static final int[] flagTypes = {1, 2, 3, 6, 5};

    private final ArrayList<ShortcutItem> actionList;
    private String contactKey = null;
    private Integer contactId = null;
    private ContactSource contactInfo;

    public ContactShortcut(int catalogItemId, Context context, WidgetSettings settings, int contactId, String contactKey) {
        super(context, settings, 0, catalogItemId);
        this.contactKey = contactKey;
        this.contactId = contactId;
        getSettings().setContact(context, variant, this.contactKey, this.contactId);

        contactInfo = new ContactSource(contactId, this.contactKey);
        actionList = ContactActions.getContactActions(context, contactId, this.contactKey);
        // selectDefaultAction reads actionList and contactInfo, so both are assigned before it
        // runs.
        selectDefaultAction(context);
        initDefaults(context);
    }

    public ContactShortcut(int widgetId, Context context, WidgetSettings settings, String suggestedContactKey) {
        super(context, settings, 0, widgetId);

        contactKey = settings.getContact(context, widgetId);
        contactId = settings.getContactId(context, widgetId);

        // A suggested key replaces the stored contact through setGroup, so key and id are read
        // again afterwards.
        if (suggestedContactKey != null) {
            setGroup(context, suggestedContactKey);
            contactKey = settings.getContact(context, widgetId);
            contactId = settings.getContactId(context, widgetId);
        }

        // Without a key the ContactSource gets id 0, which resolveTitle treats as unresolved,
        // falling back to the cached name.
        if (hasContactKey()) {
            resolveContactInfo(context);
        } else {
            contactInfo = new ContactSource(0, null);
        }
        // Actions are loaded after contactInfo is set, because the indexed path looks up targets
        // through it.
        actionList = createActions(context);
    }

    private void initDefaults(Context context) {
        Kernel kernel = Kernel.fromContext(context);
        getSettings().putInt(kernel, "ShortcutsSkinColor", -1);
        getSettings().putString(kernel, "OverlaySkinName", "?NONE");
        getSettings().putInt(kernel, "OverlayPosition", 3);
    }

    // A call to a number of type 2 wins; otherwise any callable number, otherwise the first other action.
    private void selectDefaultAction(Context context) {
        // Example order SMS, call to a type-1 number, call to a type-2 number: SMS is picked
        // first, the type-1 call replaces it, then the type-2 call wins and ends the loop.
        // ACTION_MORE items and calls with no matching number never change the pick.
        ShortcutItem bestPick = null;
        ShortcutItem nextPick;
        for (ShortcutItem item : getActions()) {
            nextPick = bestPick;
            if (item.action != ActionType.ACTION_MORE) {
                if (item.action == ActionType.ACTION_PHONE_CALL) {
                    ActionTarget target = ActionLoader.findForAction(context, getContactInfo(), item, false);
                    if (target != null) {
                        if (target.type == 2) {
                            bestPick = item;
                            break;
                        }
                        nextPick = item;
                        if (bestPick != null) {
                            if (bestPick.action == ActionType.ACTION_PHONE_CALL) {
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    nextPick = item;
                    if (bestPick != null) {
                        continue;
                    }
                }
            }
            bestPick = nextPick;
        }

        if (bestPick != null) {
            // applyItem enables only the picked item and records its index.
            applyItem(context, bestPick.id);
        }
    }

    public final void resolveContactInfo(Context context) {
        int resolvedContactId = ContactLookup.findContactId(context, contactKey, contactId);
        contactInfo = new ContactSource(resolvedContactId, contactKey);
    }

    public final boolean hasContactKey() {
        return !(null == contactKey || 0 == contactKey.length());
    }

    @Override
    public String getSubtitle() {
        return contactKey;
    }

    public Integer getContactId() {
        return contactId;
    }

    public final ContactSource getContactInfo() {
        return contactInfo;
    }

    /**
     * A null or empty title falls back to the contact's display name when contactInfo has a
     * non-zero id, otherwise to the name cached under CachedContactInfo; the result still passes
     * through the superclass.
     */
    @Override
    public String resolveTitle(Context context, String title) {
        String resolvedTitle = title;
        if (null == resolvedTitle || resolvedTitle.equals("")) {
            if (contactInfo != null && contactInfo.id != 0) {
                resolvedTitle = contactInfo.getDisplayName(context);
            } else {
                resolvedTitle = getCachedContactName(context);
            }
        }
        return super.resolveTitle(context, resolvedTitle);
    }

    public final String getCachedContactName(Context context) {
        return getSettings().getString(context, "CachedContactInfo");
    }

    @Override
    public String getKeyForFlag(int flag) {
        if (1 == flag) {
            return "HidePhoto";
        }
        return super.getKeyForFlag(flag);
    }

    /**
     * Starts from 0 and applies each flag listed in flagTypes through ValueUtils.setBit, so flags
     * outside the table never appear in the result.
     */
    public int getFlags(Context context) {
        int flags = 0;
        for (int i = 0; i < flagTypes.length; i++) {
            flags = ValueUtils.setBit(flagTypes[i], flags, hasFlag(context, flagTypes[i]));
        }
        return flags;
    }

    /**
     * Stores the given text as the cached contact name that getCachedContactName reads back.
     */
    public void readIntSetting(Context context, String value) {
        getSettings().putString(context, "CachedContactInfo", value);
    }

    /**
     * With no stored combination, the HidePhoto flag chooses between an empty combination and
     * contact. setIconsCombination keeps the flag in step by setting it exactly when the key is
     * empty.
     */
    @Override
    public String getIconsCombination(Context context) {
        String iconsCombination = super.getIconsCombination(context);
        if (null == iconsCombination) {
            if (hasFlag(context, 1)) {
                iconsCombination = "";
            } else {
                iconsCombination = "contact";
            }
        }
        return iconsCombination;
    }

    @Override
    public void setIconsCombination(Context context, String iconsKey) {
        super.setIconsCombination(context, iconsKey);
        setFlag(context, 1, iconsKey.length() == 0);
    }

    // Older builds kept actions as indexed settings; newer ones keep a serialized list.
    private ArrayList<ShortcutItem> createActions(Context context) {
        ArrayList<ShortcutItem> actions = new ArrayList<ShortcutItem>();
        int buildVersion = getBuild(context);
        // Builds up to 130 read indexed settings. The slot stored under "DefaultShortcutId" starts
        // enabled.
        if (buildVersion <= 130) {
            ActionLoader.loadActions(context, this, ContactPickerUtils.getDefaultShortcutId(context, getSettings()), actions);
            // Builds before 36 also need positions assigned and the title label copied into the
            // cached contact name.
            if (buildVersion < 36) {
                ActionLoader.assignUniqueIds(context, getContactInfo(), actions);
                readIntSetting(context, getTitleLabel(context));
            }
        } else {
            // When the setting is null, parseActions adds nothing and the list stays empty.
            String serializedActions = getSetting(context, "ItemsList");
            ActionLoader.parseActions(context, actions, serializedActions);
        }
        return actions;
    }

    /**
     * Copies newActions into the owned list unless that same list is passed. Either way it then
     * reassigns positions and saves.
     */
    public void setActions(Context context, ArrayList<ShortcutItem> newActions) {
        if (actionList != newActions) {
            actionList.clear();
            actionList.addAll(newActions);
        }
        ActionLoader.assignUniqueIds(context, getContactInfo(), actionList);
        saveActions(context);
    }

    public void saveActions(Context context) {
        // serializeActions returns null on failure, and that null is what gets stored.
        String serializedActions = ActionLoader.serializeActions(actionList);
        setSetting(context, "ItemsList", serializedActions);
    }

    public final ArrayList<ShortcutItem> getActions() {
        return actionList;
    }

    /**
     * Each action is wrapped in a new widget ShortcutItem, so each call returns fresh wrapper
     * objects.
     */
    @Override
    public ArrayList<com.torlatra.awidget.pro.ShortcutItem> createItems(Context context) {
        ArrayList<com.torlatra.awidget.pro.ShortcutItem> items = new ArrayList<com.torlatra.awidget.pro.ShortcutItem>();
        for (int i = 0, size = actionList.size(); i < size; ++i) {
            ShortcutItem item = actionList.get(i);
            items.add(new com.torlatra.awidget.pro.ShortcutItem(item));
        }
        return items;
    }

    @Override
    public com.torlatra.awidget.pro.ShortcutItem createItem(Context context, int itemId) {
        for (ShortcutItem item : actionList) {
            if (item.id == itemId) {
                return new com.torlatra.awidget.pro.ShortcutItem(item);
            }
        }
        return null;
    }

    /**
     * Returns the id of the first enabled action, or null when none is enabled.
     */
    @Override
    public Integer getDefaultValue(Context context) {
        if (actionList != null) {
            for (int i = 0, size = actionList.size(); i < size; ++i) {
                if (actionList.get(i).isEnabled()) {
                    return actionList.get(i).id;
                }
            }
        }
        return null;
    }

    @Override
    public void applyItem(Context context, Integer itemId) {
        // The stored index is cleared first, so it stays null when itemId is null or matches no
        // action.
        ContactPickerUtils.setDefaultShortcutId(context, getSettings(), null);
        for (int i = 0, size = actionList.size(); i < size; ++i) {
            ShortcutItem action = actionList.get(i);
            boolean isEnabled = itemId != null && action.id == itemId;
            action.setEnabled(isEnabled);
            if (isEnabled) {
                // Stores i + 1 because the indexed settings read by loadActions number slots from
                // 1.
                ContactPickerUtils.setDefaultShortcutId(context, getSettings(), i + 1);
            }
        }
    }

    @Override
    public String getDefaultSkin() {
        return "contact";
    }

}
