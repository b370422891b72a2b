/*
 * Keeps the editable state of each sub-widget in a group, keyed by item id: a ContactShortcut
 * config backed by an XmlWidgetStore plus a dirty flag, wrapped in CachedWidget. The constructor
 * builds clean states from stored XML. createEntry builds dirty ones from editor or saved XML, and
 * createFromStrings builds dirty ones for new contacts with fresh ids. collectStates turns the
 * dirty states into XML for setItems and for instance saving. The class also binds list rows and
 * keeps a per-id bitmap cache beside a FacadeIconRenderer whose cache is cleared when bitmaps
 * change.
 */
package com.torlatra.awidget.pro.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.ItemListAdapterHost;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.cache.ShortcutIconProvider;
import com.torlatra.awidget.pro.launcher.AppListUtils;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.ItemViewHolder;
import com.torlatra.awidget.pro.utils.StringUtils2;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubWidgetManager implements ItemListAdapterHost, APSSource {
    private final WeakReference<Activity> activityRef;
    /**
     * Items without stored XML have no entry here, so getState returns null for them.
     */
    private final SparseArray<CachedWidget> buttonStates = new SparseArray<CachedWidget>();
    private final Kernel kernel;
    private final GroupWidget widgetData;
    private final FacadeIconRenderer iconCache;
    private final AnimationParams callbacks;
    /**
     * Bitmaps cached by id from the activity; only their presence is read in this class, through
     * hasBitmap.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

    public SubWidgetManager(Activity activity, GroupWidget data, AnimationParams onLoadCallback) {
        widgetData = data;
        activityRef = new WeakReference<Activity>(activity);
        kernel = Kernel.fromContext(activity);
        callbacks = onLoadCallback;
        iconCache = new FacadeIconRenderer(new ShortcutIconProvider(kernel, callbacks, null));
        for (GroupItem item : widgetData.getItems()) {
            // A sub-widget without stored XML is left without a state.
            String action = data.getItemXml(kernel, item.id);
            if (action != null) {
                addEntry(item.id, action, false);
            }
        }
    }

    // registers the sub-widget state; the item is only built for dirty entries
    private GroupItem addEntry(int widgetId, String xml, boolean dirty) {
        GroupItem item = null;
        XmlWidgetStore store = new XmlWidgetStore(xml);
        ContactShortcut config = new ContactShortcut(widgetId, kernel, new WidgetSettings(kernel, widgetId, new XmlPreferences(store)), null);
        // Any existing state for the id is overwritten; clean entries built by the constructor
        // return null.
        buttonStates.put(widgetId, new CachedWidget(config, store, dirty));
        if (dirty) {
            ShortcutItem action = resolveAction(config);
            item = GroupItem.fromWidgetItem(kernel, config.variant, action, config);
        }
        return item;
    }

    public GroupItem createEntry(int widgetId, String initialAction) {
        // The old state is dropped and replaced by a dirty one built from the given XML, so the
        // next collectStates writes it out.
        buttonStates.remove(widgetId);
        return addEntry(widgetId, initialAction, true);
    }

    @Override
    public ArrayList<GroupItem> getItems() {
        return widgetData.getItems();
    }

    @Override
    public String formatItem(Object item) {
        return getLabel((GroupItem) item);
    }

    @Override
    public void bindRow(Object item, int idx, ItemViewHolder partViews, View.OnClickListener favoriteClickListener, ItemListController listController, View.OnClickListener buttonLauncher) {
        bindItemView((GroupItem) item, idx, partViews, favoriteClickListener, listController, buttonLauncher);
    }

    @Override
    public int indexOfItem(Object item) {
        return getId((GroupItem) item);
    }

    @Override
    public Object[] parseItems(String[] rawItems) {
        return createFromStrings(rawItems);
    }

    @Override
    public void setItems(ArrayList newItems) {
        // Only dirty sub-widgets contribute XML; the list itself is passed whole to widgetData.
        SparseArray<String> actions = collectStates(newItems);
        widgetData.setItems(kernel, newItems, actions);
    }

    /**
     * Returns XML keyed by item id for every listed item whose state is dirty. For example, items
     * 4 (dirty) and 9 (clean) give one entry, under key 4. Items without a state are skipped. The
     * dirty flag is not cleared by this method, so repeated calls return the same entries.
     */
    public SparseArray<String> collectStates(ArrayList<GroupItem> data) {
        SparseArray<String> result = new SparseArray<String>();
        for (int idx = 0, size = data.size(); idx < size; idx++) {
            GroupItem rawItem = data.get(idx);
            if (buttonStates.get(rawItem.id) != null) {
                CachedWidget state = buttonStates.get(rawItem.id);
                if (state.isDirty()) {
                    // The save into the config comes before toXmlString on the store that backs
                    // the config's preferences.
                    state.config.saveActions(kernel);
                    String xml = state.store.toXmlString();
                    ShortcutItem action = resolveAction(state.config);
                    // The sequence becomes the default action's item count, or 0 when there is no
                    // default action.
                    rawItem.setSequence(action == null ? 0 : action.getItemCount());
                    result.put(rawItem.id, xml);
                }
                // Any item with a state, dirty or not, gets a missing note filled from its default
                // action's name.
                if (rawItem.getNote() == null) {
                    ShortcutItem action = resolveAction(state.config);
                    if (action != null) {
                        rawItem.setNote(action.getName());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each input is split around ':' into a numeric id and a key, so "42:home" gives 42 and
     * "home". Each input gets a new id from widgetData.generateId, an initialized config and a
     * dirty state, and the result keeps the input order.
     */
    public GroupItem[] createFromStrings(String[] strings) {
        ArrayList<GroupItem> result = new ArrayList<GroupItem>(strings.length);
        for (String input : strings) {
            int dataId = ValueUtils.parseIntOrZero(StringUtils2.substringBefore(input, ':'));
            String dataKey = StringUtils2.substringAfter(input, ':');

            int widgetId = widgetData.generateId(kernel);
            XmlWidgetStore store = new XmlWidgetStore(widgetId);
            ContactShortcut config = new ContactShortcut(widgetId, kernel, new WidgetSettings(kernel, widgetId, new XmlPreferences(store)), dataId, dataKey);
            WidgetGroupSetup.initializeWidget(kernel, config);
            buttonStates.put(widgetId, new CachedWidget(config, store, true));
            ShortcutItem action = resolveAction(config);
            result.add(GroupItem.fromWidgetItem(kernel, widgetId, action, config));
        }
        return (GroupItem[]) result.toArray(new GroupItem[result.size()]);
    }

    public int getId(GroupItem data) {
        return data.id;
    }

    public String getLabel(GroupItem data) {
        return data.getDisplayName();
    }

    /**
     * Returns null when the config has no default action id; otherwise it returns the item created
     * for that id, which may itself be null.
     */
    public final ShortcutItem resolveAction(ContactShortcut settings) {
        Integer id = settings.getDefaultValue(kernel);
        return id != null ? settings.createItem(kernel, id) : null;
    }

    /**
     * The row icon comes from the renderer by position, and the action button gets the item as its
     * tag and the buttonLauncher parameter as its listener. The more button shows the default
     * action's icon: the app icon for a non-empty ACTION_APPLICATION, otherwise the component icon
     * for its action code, or no bitmap when neither is found. Without a default action it shows
     * the edit drawable, and without a state its image is left as it was.
     */
    public void bindItemView(GroupItem data, int position, ItemViewHolder partViews, View.OnClickListener buttonLauncher, ItemListController<GroupItem> listController, View.OnClickListener favoriteClickListener) {
        partViews.iconView.setImageBitmap(iconCache.getIconBitmap(kernel, position, null));

        ImageButton crop = partViews.actionButton;
        crop.setOnClickListener(buttonLauncher);
        crop.setTag(data);

        partViews.titleText.setText(data.getDisplayName());
        ImageButton edit = partViews.moreButton;
        edit.setVisibility(View.VISIBLE);

        CachedWidget state = getState(data);
        if (state != null) {
            Integer actionId = state.config.getDefaultValue(kernel);
            if (actionId != null) {
                ShortcutItem current = state.config.createItem(kernel, actionId);
                Bitmap icon = null;
                if (current != null) {
                    if (current.actionType == ActionType.ACTION_APPLICATION) {
                        if (!current.isEmpty()) {
                            String packageName = current.getName();
                            if (packageName != null)
                                icon = AppListUtils.loadIconFor(packageName, kernel);
                        }
                    } else {
                        icon = kernel.getComponents().getIconBitmap(null, current.getActionCode(), null);
                    }
                }
                edit.setImageBitmap(icon);
            } else {
                edit.setImageDrawable(kernel.getResources().getDrawable(R.drawable.a5_content_edit));
            }
        }

        edit.setOnClickListener(new GroupItemClickListener(kernel, activityRef, state, listController.getAdapter(), callbacks, widgetData.variant, data));
    }

    private CachedWidget getState(GroupItem data) {
        return buttonStates.get(data.id);
    }

    public void cacheBitmap(int id, Bitmap b) {
        bitmaps.put(id, b);
        iconCache.clearCache();
    }

    /**
     * The item must have a registered state; the editor gets that state's XML and
     * widgetData.variant as its widget id extra.
     */
    public void openEditor(Activity activity, GroupItem button) {
        CachedWidget state = getState(button);
        startEditor(activity, widgetData.variant, state.store.toXmlString());
    }

    private Bitmap getCachedBitmap(int inst) {
        return bitmaps.get(inst);
    }

    public boolean hasBitmap(int inst) {
        return getCachedBitmap(inst) != null;
    }

    /**
     * Request 80 is the code that ActivityGroupSettings.onActivityResult handles when the edited
     * XML comes back under the same SubWidgetXML extra.
     */
    public static void startEditor(Activity activity, int inst, String xmlString) {
        Intent i = new Intent(activity, ActivityButtonSettings.class);
        i.setAction(Intent.ACTION_EDIT);
        i.putExtra("com.torlatra.awidget.pro.appWidgetId", inst);
        i.putExtra("SubWidgetXML", xmlString);
        activity.startActivityForResult(i, 80);
    }

    @Override
    public AnimationParams getHelper() {
        return callbacks;
    }

    /**
     * Unlike refreshIcons, this also clears the shortcut cache of the shared AnimationParams.
     */
    @Override
    public void reload() {
        callbacks.clearShortcutsCache();
        iconCache.clearCache();
    }

    public void refreshIcons() {
        iconCache.clearCache();
    }

    public FacadeIconRenderer getIconCacheView() {
        return iconCache;
    }
}
