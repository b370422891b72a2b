/*
 * Edits a contact shortcut widget, either a standalone one or a sub-widget whose settings arrive
 * as XML in the launching intent. onCreate reads the intent extras to pick the mode and builds a
 * ContactShortcut. It then creates ViewSettings, ShortcutListAdapter and ItemListController in
 * that order, since each later one takes the one before it. Child screens report back through
 * onActivityResult by request code, and the action list survives recreation as a serialized
 * string. setFinishFlag either finishes widget configuration or returns the edited XML to the
 * caller.
 */
package com.torlatra.awidget.pro.specs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetSettings;
import com.torlatra.awidget.pro.actions.ActionBuilder;
import com.torlatra.awidget.pro.actions.ActionJson;
import com.torlatra.awidget.pro.actions.ActionSpec;
import com.torlatra.awidget.pro.actions.ActivitySelectAction;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.group.XmlPreferences;
import com.torlatra.awidget.pro.group.XmlWidgetStore;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.settings.BitmapListProvider;
import com.torlatra.awidget.pro.settings.ImagePicker;
import com.torlatra.awidget.pro.settings.ImageRow;
import com.torlatra.awidget.pro.settings.ItemListController;
import com.torlatra.awidget.pro.settings.SettingsActions;
import com.torlatra.awidget.pro.settings.SettingsPage;
import com.torlatra.awidget.pro.settings.ViewSettings;
import com.torlatra.awidget.pro.utils.ContactLookup;
import com.torlatra.awidget.pro.utils.Navigator;
import com.torlatra.awidget.pro.utils.Pair;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityButtonSettings extends SherlockActivity implements SettingsBundle {
	/**
	 * True only when the SubWidgetXML extra is present and the widget id is not negative.
	 */
	private boolean isSubWidget = false;
	private ItemListController<ShortcutItem> actionList;
	private ShortcutListAdapter listController;
	private ContactShortcut widgetSettings;

	public ContactShortcut getWidgetSettings() {
		return widgetSettings;
	}

	/**
	 * Set only in sub-widget mode; setFinishFlag serializes it back into the result intent.
	 */
	private XmlWidgetStore subWidgetData = null; // for subwidget
	/**
	 * Holds the intent's widget id in sub-widget mode and 0 otherwise. A nonzero value makes
	 * onCreate wrap it in a GroupWidget for the view.
	 */
	private int subWidgetId = 0;
	private boolean isNewWidget;
	private SettingsPage layoutHolder;

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onCreate(Bundle bundle) {
		ViewSettings view;
		Kernel kernel;

		// The theme is set before super.onCreate so it applies to the views created afterwards.
		setTheme(Kernel.getAppTheme());
		super.onCreate(bundle);

		layoutHolder = new SettingsPage(this);

		int appWidgetId = getIntent().getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");
		// A negative id marks a new widget, and its absolute value is used as the id: -42 means a
		// new widget with id 42. A missing extra reads as 0, which counts as existing.
		isNewWidget = (appWidgetId < 0);

		kernel = Kernel.fromContext(this);

		String subWidgetXML = getIntent().getExtras().getString("SubWidgetXML");

		if ((subWidgetXML != null) && !isNewWidget) {
			isSubWidget = true;
			subWidgetId = appWidgetId;
			subWidgetData = new XmlWidgetStore(subWidgetXML);
			// These settings read from and write to the XML store instead of the widget's usual
			// settings.
			WidgetSettings ss = new WidgetSettings(kernel, subWidgetData.widgetId, new XmlPreferences(subWidgetData));

			widgetSettings = new ContactShortcut(subWidgetData.widgetId, this, ss, null);
			// Sub-widgets hide the swap-tap and hide-title options and relabel the double-click
			// text as the default tap action.
			layoutHolder.notVisualPage.findViewById(R.id.hs_cb_swap_tap_and_double_tap).setVisibility(View.GONE);

			showContactLookup(ss, subWidgetData.widgetId);
			((TextView)layoutHolder.notVisualPage.findViewById(R.id.hs_doubleclick_text)).setText(getString(R.string.bs_label_default_tap_action));
			layoutHolder.localPage.findViewById(R.id.hs_cb_hide_title_of_widget_with_image).setVisibility(View.GONE);
			layoutHolder.localPage.findViewById(R.id.hs_cb_hide_title_of_shortcut_with_image).setVisibility(View.GONE);
		}
		else {
			isSubWidget = false;
			String backupId = getIntent().getExtras().getString("com.torlatra.awidget.pro.appBackupId");

			Uri uri = (Uri) getIntent().getExtras().get("com.torlatra.awidget.pro.contactUri");
			// A contact URI resolves to an id and lookup key pair; without a URI the pair is null.
			Pair<Integer, String> lc = uri == null ? null : ContactLookup.readLookupAndId(this, uri);

			// A new widget with a resolvable contact starts from that contact; otherwise settings
			// are built from the backup id.
			if (isNewWidget && lc != null) {
				widgetSettings = new ContactShortcut(appWidgetId > 0 ? appWidgetId : -appWidgetId, kernel, new WidgetSettings(kernel, appWidgetId > 0 ? appWidgetId : -appWidgetId), lc.first, lc.second);
			}
			else {
				widgetSettings = new ContactShortcut(appWidgetId > 0 ? appWidgetId : -appWidgetId, kernel, new WidgetSettings(kernel, appWidgetId > 0 ? appWidgetId : -appWidgetId), backupId);
			}

			showContactLookup(new WidgetSettings(kernel, appWidgetId > 0 ? appWidgetId : -appWidgetId), appWidgetId > 0 ? appWidgetId : -appWidgetId);
		}

		// Order matters: the adapter needs the view, the controller needs the adapter, and the
		// view gets its items only once the controller exists.
		view = new ViewSettings<ShortcutItem>(layoutHolder, widgetSettings, subWidgetId == 0 ? null : new GroupWidget(subWidgetId, kernel, new WidgetSettings(kernel, subWidgetId), null));
		listController = new ShortcutListAdapter(layoutHolder.kernel, widgetSettings, view);
		actionList = new ItemListController<ShortcutItem>(layoutHolder, widgetSettings, listController);
		view.setItems(actionList.getItems());
		reportOpen(isNewWidget);
		refreshList();
		layoutHolder.bindList(widgetSettings, actionList.getAdapter(), view);

		// Runs after the list is filled, so it checks the actions actually loaded.
		ModifiedContactDialog.checkModifiedActions(this, widgetSettings, actionList.getItems());
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSelectedId(3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menu != null) {
			SettingsActions.createOptionsMenu(this, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		if (menu != null) {
			SettingsActions.onOptionsItemSelected(this, menu);
		}
		return super.onOptionsItemSelected(menu);
	}

	/**
	 * Shows the resolved contact id and lookup key as "id: lookup" on the non-visual page. Nothing
	 * is shown without a lookup key, and failures are only logged.
	 */
	private void showContactLookup(WidgetSettings ws, int appWidgetId) {
		try {
			Integer id = ws.getContactId(this, appWidgetId);
			String lookup = ws.getContact(this, appWidgetId);

			if (lookup != null) {
				int cId = ContactLookup.findContactId(this, lookup, id);
				((TextView)layoutHolder.notVisualPage.findViewById(R.id.contact_lookup_key)).setText(String.valueOf(cId) + ": " + lookup);
			}
		}
		catch (Exception ex) {
			Kernel.logException(ex);
		}
	}

	private void reportOpen(boolean newWidget) {
		// The first argument tells analytics which kind of widget was opened: 1000 for a
		// sub-widget, 0 for a standalone one.
		Analytics.trackWidgetSettings(isSubWidget ? 1000 : 0, newWidget, this);
	}

	private void refreshList() {
		actionList.getAdapter().notifyDataSetChanged();
		// The adapter is redrawn first, then the current settings are transferred to the list
		// controller.
		actionList.transferSettings(true);
	}

	public void onContactChanged(Integer id) {
		refreshList();
		// After the contact changes, the double-tap spinner is rebuilt for the new id.
		actionList.populateDoubleTapSpinner(true, false, id);
	}

	@Override
	protected void onStop() {
		super.onStop();
		layoutHolder.onPause();
	}

	@Override
	protected void onPause() {
		super.onPause();
		layoutHolder.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The action list is serialized under ListItems, which onRestoreInstanceState reads back.
		layoutHolder.saveState(bundle);
		if (bundle != null) {
			bundle.putString("ListItems", ActionLoader.serializeActions(actionList.getItems()));
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		layoutHolder.restoreState(bundle);
		// If the key is present but its value is null, the list is replaced with an empty one.
		if ((bundle != null) && bundle.containsKey("ListItems")) {
			String data;
			ArrayList<ShortcutItem> items = new ArrayList<>();
			data = bundle.getString("ListItems");
			if (data != null) {
				ActionLoader.parseActions(this, items, data);
			}
			actionList.replaceItems(items);
		}
		// The adapter and widget preview are refreshed even when nothing was restored.
		actionList.getAdapter().notifyDataSetChanged();
		setSelectedId(3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 777 comes from the contact card opened in onButtonClicked, and 1024 from setOpenSelectorFlag.
		switch (requestCode) {
			default:
				break;
			// The returned id becomes a custom image key and is shown as the image status.
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							String backupId = extras.getString("com.torlatra.aw.fb.result");
							if (backupId != null) {
								backupId = CustomImages.makeKey(backupId, null);
								setBackupId(backupId);
							}
						}
					}
				}
				break;

			// Both image picker request codes are resolved by ImagePicker against the widget
			// variant.
			case 90:
			case 91:
				String backupId = ImagePicker.handleActivityResult(this, requestCode, resultCode, data, widgetSettings.variant);
				if (backupId != null) {
					setBackupId(backupId);
				}
				break;

			// The title is reloaded because the contact may have been edited in its card.
			case 777:
				((EditText) layoutHolder.localPage.findViewById(R.id.hs_ed_name)).setText(widgetSettings.getTitleLabel(layoutHolder.getActivity()));
				setSelectedId(3);
				break;

			case 5721:
				setSelectedId(8195);
				break;

			// The returned JSON action list is turned into list items. Any missing piece along the
			// way leaves the list unchanged.
			case 1024:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							String value = extras.getString("listSelectedItems");
							if (value != null) {
								List<ActionSpec> actions = ActionJson.fromJson(Kernel.fromContext(this), value);
								if (actions != null) {
									ActionBuilder.buildActions(Kernel.fromContext(this), actions, actionList);
									actionList.getAdapter().notifyDataSetChanged();
									actionList.refreshDoubleTapSpinner();
								} // if
							} // if
						} // if
					} // if
				} // if
				break;

			// Colors are restored from the result intent only when the child screen returned
			// RESULT_OK.
			case 76:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						SettingsActions.restoreColorsFromIntent(this, actionList, data);
					}
				}
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog 79, the image picker, is created here; other ids get null.
		return (id == 79) ? (ImagePicker.createDialog(this)) : null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 79) {
			// The contact's photo, when it has one, is the only bitmap offered and is titled
			// contact; a preview of the widget is passed alongside.
			ArrayList<String> titles = new ArrayList<>(2);
			ArrayList<Bitmap> bitmaps = new ArrayList<>();
			Bitmap bm = widgetSettings.getContactInfo().getBitmap(this);
			if (bm != null) {
				titles.add("contact");
				bitmaps.add(bm);
			}
			ArrayList<ImageRow> rows = ImageRow.buildRows(new BitmapListProvider(bitmaps, titles), titles,
				SettingsActions.createPreviewBitmap(layoutHolder, widgetSettings, listController.getHelper()), true);

			if (dialog != null) {
				// A sub-widget uses its containing widget id; otherwise the widget variant is
				// used.
				ImagePicker.setupDialog(this, dialog, rows, new SettingsListener(this), true,
					isSubWidget ? subWidgetId : widgetSettings.variant, widgetSettings.getTitleLabel(this));
			}
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void setFinishFlag(boolean ok) {
		if (!isSubWidget) {
			SettingsActions.finishWidgetConfig(this, actionList, widgetSettings, ok);

			if (isNewWidget && ok) {
				Analytics.trackWidgetCreated(0, actionList.getAdapter().getCount());
			}
			finish();
		}
		else {
			if (ok) {
				actionList.transferSettings(false);
				CustomImages.migrateSlotKey(this, widgetSettings, subWidgetId);
			}

			Intent sendData = new Intent();
			sendData.putExtra("appWidgetId", widgetSettings.variant);
			sendData.putExtra("SubWidgetXML", subWidgetData.toXmlString());

			setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, sendData);
			finish();
		}
	}

	@Override
	public void setTabIndex(int tabIndex) {
		SettingsActions.notifyAdapterOnResult(this, actionList.getAdapter(), tabIndex);
	}

	@Override
	public void setOpenSelectorFlag(boolean enableFacebook) {
		// Without a contact id no selector opens. Otherwise the current actions are sent as
		// in_use, and the chosen ones come back under request 1024.
		Integer contactId = widgetSettings.getContactId();
		if (contactId != null) {
			Intent actions = new Intent(this, ActivitySelectAction.class);
			actions.putExtra("contact_id", contactId.intValue());
			actions.putExtra("lookup_key", widgetSettings.getSubtitle());
			actions.putExtra("com.torlatra.awidget.pro.appWidgetId", widgetSettings.variant);
			actions.putExtra("contact_name", widgetSettings.getTitleLabel(this));
			actions.putExtra("in_use", ActionLoader.serializeActions(actionList.getItems()));
			startActivityForResult(actions, 1024);
		} // if
	}

	@Override
	public void setBackupId(String backupId) {
		// Only the image status display is updated from the backup id.
		SettingsActions.showImageStatus(layoutHolder, backupId);
	}

	@Override
	public void setSelectedId(int flags) {
		// When hasAnyFlag reports flag 2 among the given flags, the list is redrawn and the icon
		// cache cleared before the widget update is sent.
		if (ValueUtils.hasAnyFlag(2, flags)) {
			actionList.getAdapter().notifyDataSetChanged();
			listController.getIconCache().clearCache();
		}
		SettingsActions.notifyWidgetUpdate(layoutHolder, widgetSettings, flags);
	}

	@Override
	public void onChangeSettingsParam(View view) {
		// The controller maps the view id to the flag set passed to setSelectedId.
		int id = actionList.getViewCategory(view.getId());
		setSelectedId(id);
	}

	@Override
	public void onButtonClicked(Button view) {
		switch (view.getId()) {
			default:
				SettingsActions.onButtonClick(this, view);
				break;

			case R.id.hs_bt_open_contact:
				// The contact card's result returns as request 777, which reloads the title.
				Navigator.startWidgetTargetForResult(this, widgetSettings.getContactInfo().id, 777);
				break;
		}
	}

	@Override
	public void refresh() {
		actionList.refreshShortcuts();
	}

	@Override
	public void onFooterAction(View view) {
		actionList.onListAction(view);
	}

	@Override
	public FacadeIconRenderer getSettingsView() {
		// Exposes the list adapter's icon cache as the renderer for settings previews.
		return listController.getIconCache();
	}
}
