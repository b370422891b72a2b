package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.SkinType;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.contracts.ItemListAdapterHost;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.group.APSSource;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.specs.ActionLoader;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.specs.ShortcutItem;
import com.torlatra.awidget.pro.utils.DialogUtils;
import com.torlatra.awidget.pro.utils.Navigator;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

/**
 * Keeps an editable copy of the source's items, which backs the list adapter and the double-tap
 * spinner, and moves widget and global settings between the pages and the data source.
 */
public class ItemListController<T> {
	
	/**
	 * Rows of per-widget checkbox settings, each holding the checkbox id in its second column
	 */
	private static final int[][] tapSettingRows = new int[][] {
		{0, R.id.hs_cb_swap_tap_and_double_tap, 2, 0},
		{2, R.id.hs_cb_hide_title_of_widget_with_image, 5, 1},
		{2, R.id.hs_cb_hide_more_button, 1, 0},
		{2, R.id.hs_cb_hide_title_of_shortcut_with_image, 6, 1},
		{2, R.id.hs_cb_transparent_shortcuts, 7, 0}
	};
	
	/**
	 * Checkbox identifiers paired with keys of global preferences
	 */
	private static final int[][] checkboxSettings = new int[][]{
		{R.id.hs_cb_moving_shortcuts_enabled, 12},
		{R.id.hs_cb_use_overlays_in_group_contact, 10},
		{R.id.hs_cb_labels_have_backgrounds, 17},
		{R.id.hs_cb_hide_overlays_enabled, 11}
	};

	/**
	 * Separate list from the one source.getItems() returned, so edits reach the source only
	 * through setItems or replaceItems.
	 */
	final ArrayList<T> items = new ArrayList<T>();

	protected final SettingsPage host;
	protected final WidgetConfig dataSource;
	final ItemListAdapterHost<T> source;
	private final ArrayAdapter<T> adapter;

	/**
	 * Attached as the tag of the phone-types button, so edits made through that tag change this
	 * same array, which transferCheckboxes loads and saves.
	 */
	private final SparseIntArray tagValues = new SparseIntArray(); 
	
	public ItemListController(SettingsPage page, WidgetConfig dataSource, ItemListAdapterHost<T> source) {
		this.host = page;
		this.dataSource = dataSource;
		this.source = source;

		ArrayList<T> itemsSource = this.source.getItems();

		int count = itemsSource.size();
		for (int i = 0; i < count; i++) {
			items.add(itemsSource.get(i));
		}
		
		// The adapter wraps items itself, so changes to items show once notifyDataSetChanged runs.
		adapter = new ReorderableArrayAdapter<T>(host.getActivity(), items, new ItemViewBinder(this, source instanceof APSSource));

		View phoneTypes = host.globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
		phoneTypes.setTag(tagValues);
	}
	
	public final void confirmRemove(final T shortcut){
		// A null shortcut means remove all items.
		final RemoveConfirmListener callback = (shortcut == null ? new RemoveConfirmListener(this) : new RemoveConfirmListener(this, shortcut));
		Activity activity = host.getActivity();
		if (activity == null) return;
		DialogUtils.createAlertDialogBuilder(activity)
		.setMessage(ResourceUtils.getStringRes(activity, shortcut == null ? R.string.bs_confirm_removing_all_shortcuts : R.string.bs_confirm_removing_shortcut))
		.setPositiveButton(ResourceUtils.getStringRes(activity, android.R.string.yes), callback)
		.setNegativeButton(ResourceUtils.getStringRes(activity, android.R.string.no), null)
		.setCancelable(true)
		.show();
	}
	
	public final void openItem(final T item){
		// T must be an IconTarget, or this cast throws ClassCastException.
		IconTarget shortcut = (IconTarget)item;
		Activity activity = host.getActivity();
		if (activity == null) return;
		ShortcutDialogs.showEditDialog(activity, shortcut, new ReloadAfterSaveCallback(this, shortcut));
	}
	
	public final ArrayAdapter<T> getAdapter() {
		return adapter;
	}
	
	public final ArrayList<T> getItems() {
		return items;
	}
	
	/**
	 * Does not notify the adapter; callers refresh. The view settings get items2 itself, not the
	 * controller's list.
	 */
	public final void replaceItems(ArrayList<T> items2) {
		items.clear();
		items.addAll(items2);
		((ViewSettings)source.getHelper()).setItems(items2);
	}
	
	public void transferWidgetSettings(boolean loading) {
		Activity ctx = host.getActivity();
		if (ctx == null) return;
		if (loading) {
			SettingsBinder.populateCheckBoxes(tapSettingRows, dataSource, host);
			SettingsBinder.populateSettings(dataSource, true, host);
		
			final EditText title = (EditText)host.localPage.findViewById(R.id.hs_ed_name);
			title.setText(dataSource.getTitleLabel(ctx));
			
			// Falls back to the default skin when no combination is stored.
			final String iconsCombination = ValueUtils.firstNonNull(dataSource.getIconsCombination(ctx), dataSource.getDefaultSkin());
			View imageTarget = host.localPage.findViewById(R.id.hs_bt_widget_image);
			// The tag carries the combination until saving, which reads it back as a String.
			imageTarget.setTag(iconsCombination);

			final TextView imageStatus = (TextView)host.localPage.findViewById(R.id.hs_widget_image_status);
			imageStatus.setText(CustomImages.getDisplayName(host.kernel, iconsCombination));
		} else {
			dataSource.saveWidgetType(ctx, dataSource.getType());
			
			SettingsBinder.saveCheckBoxes(tapSettingRows, dataSource, host);
			SettingsBinder.saveSettings(dataSource, true, host);
			
			final EditText name = (EditText)host.localPage.findViewById(R.id.hs_ed_name);
			dataSource.setContactName(ctx, name.getText().toString());

			View imageTarget = host.localPage.findViewById(R.id.hs_bt_widget_image);
			dataSource.setIconsCombination(ctx, (String)imageTarget.getTag());
			dataSource.saveBuildStamp(ctx);
			
			if (ctx instanceof ActivityButtonSettings) {
				ActivityButtonSettings target = (ActivityButtonSettings) ctx;
				String saveSkin = host.getListController().getProvider().getWidgetName(false);
				target.getWidgetSettings().readIntSetting(target, saveSkin);
			}
		}
	}

	/**
	 * Loads/saves values in widget global preferences
	 * @param reading true = read preferences, false = write preferences
	 */
	public void transferCheckboxes(boolean reading) {
		if (reading) {
			for (int i=0; i < checkboxSettings.length; i++) {	// Loading
				((CheckBox)host.globalPage.findViewById(checkboxSettings[i][0]))
					.setChecked(host.kernel.getLanguageLoader().getBoolean(checkboxSettings[i][1]));
			}
			SettingsBinder.populateSettings(dataSource, false, host);
			SettingsBinder.loadSparseArray(tagValues, host);

		} else {
			// Snapshot key 14 and key 17 before saving, so a change to either can be detected
			// afterwards.
			String oldValue = host.kernel.getLanguageLoader().getString(14);
			boolean oldValueSubstrate = host.kernel.getLanguageLoader().getBoolean(17);

			for (int i=0; i < checkboxSettings.length; i++) {	// Saving
				int key = checkboxSettings[i][1];
				Boolean value = ((CheckBox)host.globalPage.findViewById(checkboxSettings[i][0])).isChecked();
				
				host.kernel.getLanguageLoader().setBoolean(key, value);
				Analytics.trackIntBoolPair(key, value);
			}
			SettingsBinder.saveSettings(dataSource, false, host);

			String newValue = host.kernel.getLanguageLoader().getString(14);
			Boolean newValueSubstrate = host.kernel.getLanguageLoader().getBoolean(17);

			// Null-safe string comparison; the boolean comparison unboxes, so it compares values.
			boolean needReloadSkins = !(newValue == null ? oldValue == null : newValue.equals(oldValue))
				|| oldValueSubstrate != newValueSubstrate;

			// Substrate skins reload and widgets update only when one of the two values changed.
			if (needReloadSkins) {
				host.kernel.getComponents().evictBitmaps(SkinType.SUBSTRATES);
				Navigator.updateWidgets(host.kernel);
			}
			
			SettingsBinder.saveSparseArray(tagValues, host);
		}
	}
	
	/**
	 * Refreshes items of the double-tap spinner and keeps the previously selected value
	 */
	public final void refreshDoubleTapSpinner() {
		populateDoubleTapSpinner(true, true, null);
	}

	/**
	 * Loads/saves items of the double-tap spinner.
	 * @param rebuild - true = rebuild items from dataSource, false = save selected value
	 * @param autoselect - if rebuild = true, then selects position - false: default, true: previous
	 * @param intitialSelect - if rebuild = true, then set this value as selected if it exists 
	 */
	@SuppressWarnings("unchecked")
	public void populateDoubleTapSpinner(boolean rebuild, boolean autoselect, Integer intitialSelect) {
		Activity ctx = host.getActivity();
		if (ctx == null) return;
		
		Spinner sp = (Spinner) host.notVisualPage.findViewById(R.id.hs_sp_doubletap);
		if (rebuild) {
			// Select the needed item in spinner
			int selectedTip = -1;
			
			// Precedence: intitialSelect, then the current spinner selection if autoselect, then
			// the data source default, with 0 when that is null.
			if (intitialSelect == null) {
				if (autoselect) {
					boolean empty = sp.getSelectedItem() == null;
					// -1 when nothing is selected, so the loop below leaves "none" at index 0
					// unless an item has id -1.
					selectedTip = empty ? -1 : ((SettingsItem)sp.getSelectedItem()).value;	// Keep old value if it's possible
				} else {
					Integer defaultValue = dataSource.getDefaultValue(ctx);
					selectedTip = ValueUtils.unboxOr(defaultValue, 0);
				}
			} else {
				selectedTip = intitialSelect;
			}

			int selectedIndex = 0;
			
			ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();
			// Index 0 is "none" with id 0. Example: item ids 5, 7 (null label) and 9 with
			// selectedTip 9 give the list none, 5, 9 and selectedIndex 2.
			items.add(new SettingsItem(0, "none", null));	//No action
			
			int itemsCount = this.items.size();
			for (int i = 0; i < itemsCount; i++) {
				final T item = this.items.get(i);
				int itemId = source.indexOfItem(item);
				String itemLabel = source.formatItem(item);
				// Items without a label are left out and cannot be chosen. If the wanted id is one
				// of them, "none" stays selected.
				if (itemLabel != null) {
					items.add(new SettingsItem(itemId, itemLabel, null));
					
					// We select it automatically
					if (selectedTip == itemId)
						selectedIndex = items.size() - 1;
				}
			}
			
			ArrayAdapter<SettingsItem> adapter = new ArrayAdapter<SettingsItem>(ctx, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(adapter);
			
			SettingsBinder.selectSpinnerItem(selectedIndex, sp);
		} else {
			SettingsItem sItem = (SettingsItem)sp.getSelectedItem();
			// An empty spinner stores null, not 0.
			dataSource.applyItem(ctx, (sItem == null) ? null : (Integer) sItem.value);
		}
	}

	/**
	 * Loads/saves widget settings: widget values, item list, double-tap spinner and global preferences
	 * @param reading - true: loading, false: saving data from GUI and data source
	 */
	public final void transferSettings(boolean reading) {
		// beginBatch pairs with commitBatch in the finally block, so an exception part way through
		// saving does not leave the settings inside an update.
		if (reading == false) {
			dataSource.getSettings().beginBatch();
		}
		try {
			transferWidgetSettings(reading);
			
			if (reading == false) {
				// The item list is saved before the spinner value is applied.
				source.setItems(items);
			}

			// On loading, the spinner is rebuilt and selects the data source default. On saving,
			// its selected value is stored.
			populateDoubleTapSpinner(reading, false, null);

			// Contact shortcuts save the item list once more after the spinner value
			if (reading == false && dataSource instanceof ContactShortcut) {
				source.setItems(items);
			}

			transferCheckboxes(reading);	//preferences

			SettingsBundle bundle = host.getSettingsActivity();
			if (bundle != null)
				bundle.setSelectedId(3);
		} finally {
			if (reading == false) {
				dataSource.getSettings().commitBatch();
			}
		}
	}

	/**
	 * Adds the items for the given ids that are not in the list yet.
	 * @param ids - ids of the items to add
	 */
	@SuppressWarnings("unchecked")
	public void addItems(String[] ids) {
		T[] shortcutsFromApi = source.parseItems(ids);
		
		for (T shortcut: shortcutsFromApi) {
			// indexOf uses equals, so items already in the list, including duplicates within ids,
			// are added once.
			if (items.indexOf(shortcut) == -1)
				items.add(shortcut);
		}

		refreshAll();
	}
	
	final void refreshAll() {
		// Order: list view, then the source, then the spinner, which keeps its current selection.
		adapter.notifyDataSetChanged();
		source.reload();
		
		// Refresh double-tap list
		refreshDoubleTapSpinner();
		
		SettingsBundle bundle = host.getSettingsActivity();
		if (bundle != null)
			bundle.setSelectedId(3);
	}

	public void removeItem(T item){
		// Removes the first equal item. If none is found, the list is unchanged but still
		// refreshed.
		items.remove(item);
		refreshAll();
	}

	/**
	 * Returns category of element by its id in layout 
	 * @param id - id of element in layout
	 * @return category 0, 1 or 2, or 3 for any other element
	 */
	public int getViewCategory(int id) {
		// Case labels need the R.id values to be compile-time constants, and each id can sit in
		// only one group.
		switch(id) {
			
			case R.id.ccv_skin:
			case R.id.ccv_text:
			case R.id.hs_sp_fadeout_transparency:
			case R.id.ccv_fadeout:
			case R.id.hs_ed_name:
			case R.id.hs_cb_hide_title_of_widget_with_image:
			case R.id.hs_widget_image_status:
				return 1;

			case R.id.hs_cb_moving_shortcuts_enabled:
			case R.id.hs_cb_hide_overlays_enabled:
			case R.id.hs_sp_animation_type:
			case R.id.hs_sp_animation_speed:
			case R.id.hs_sp_shortcuts_scale:
			case R.id.hs_cb_swap_tap_and_double_tap:
			case R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts:
				return 0;
				
			case R.id.hs_cb_use_overlays_in_group_contact:
			case R.id.hs_sp_iconsset_skin:
			case R.id.hs_sp_overlay_substrates_skin:
			case R.id.hs_sp_overlay_iconsset_skin:
			case R.id.hs_sp_overlay_position:
			case R.id.hs_shortcuts_labels:
			case R.id.ccv_shortcuts_skin:
			case R.id.hs_cb_transparent_shortcuts:
			case R.id.hs_cb_hide_title_of_shortcut_with_image:
			case R.id.hs_sp_doubletap:
				return 2;

			default:
				return 3;
		}
	}
	
	/**
	 * Passes the item list to the button settings activity and refreshes the list
	 */
	public void refreshShortcuts() {
		Activity ctx = host.getActivity();
		
		// Unique ids are assigned only inside the button settings activity. The cast below assumes
		// T is the contact's ShortcutItem.
		if (ctx instanceof ActivityButtonSettings) {
			final ActivityButtonSettings targetActivity = (ActivityButtonSettings) ctx;
			
			final ArrayList<T> items = getItems();
			ActionLoader.assignUniqueIds(
				targetActivity,
				targetActivity.getWidgetSettings().getContactInfo(),
				(ArrayList<ShortcutItem>) items
			);
		}
		
		SettingsBundle bundle = host.getSettingsActivity();
		if (bundle != null)
			bundle.setSelectedId(3);

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles clicks on the list action buttons (sort, delete all, auto colors)
	 * @param v view which was clicked
	 */
	public void onListAction(View v) {
		int colorId = -1;
		// The tag must be a non-null Integer, or unboxing throws. Unknown action ids only refresh.
		switch ((Integer) v.getTag()) {
		case R.string.listview_action_sort:
			// Sorts the list in place; refreshAll below shows the new order.
			ListViewHelper.sortList(items, dataSource.getType()); break;
		case R.string.listview_action_delete_all:
			// The dialog does not block, so refreshAll runs before the user answers.
			confirmRemove(null); break;
		case R.string.listview_action_auto_colors:
			ColorCompositeView ccv = (ColorCompositeView) host.localPage.findViewById(R.id.ccv_shortcuts_skin);
			if (ccv != null) {
				Integer color = ccv.getColorAsInteger();
				// A white color becomes -3; any other color, or none, becomes colorId.
				ccv.setColor((color != null && color == Color.WHITE) ? -3 : colorId);
			}
			break;
		}
		
		refreshAll();
	}
}
