/*
 * Lets the user choose what a newly placed widget will hold: a single contact, a contact group,
 * launcher shortcuts, bookmarks or a restore from backup. The choices come from two parallel
 * resource arrays and go to a SingleChoiceAdapter whose WidgetTypeSelectListener is given this
 * activity. Each pick starts another activity for a result. onActivityResult chains them: a
 * contact picked under request code 423 opens button settings under 999, and a 999 result
 * refreshes the widget and, on success, returns its id to the host.
 */
package com.torlatra.awidget.pro;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.group.BackupHelper;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.utils.ActionItem;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.Navigator;
import com.torlatra.awidget.pro.utils.SingleChoiceAdapter;

import java.util.ArrayList;

public class ActivitySelectWidgetType extends SherlockListActivity {
	/**
	 * static arrays for label+icon resources
	 */
	private static final int[] labelIds = new int[]{
			  R.string.label_swt_single_contact, R.string.label_swt_group_contact         
			, R.string.label_swt_launcher, R.string.label_swt_bookmarks
			, R.string.label_swt_restore_from
	};
	
	private static final int[] iconIds = new int[]{
		R.drawable.a6_social_person, R.drawable.a6_social_group,
		R.drawable.a4_collections_view_as_grid, R.drawable.a3_rating_important,
		R.drawable.a9_av_upload };
	
	int appWidgetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the views created afterwards use it.
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras. A bundle without the id gives
		// INVALID_APPWIDGET_ID.
		appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);		
		
		setContentView(R.layout.widget_type_selector);
		Kernel kernel = Kernel.fromContext(this);
		ArrayList actions = new ArrayList(labelIds.length);

		for (int i = 0; i < labelIds.length; ++i) {
			ActionItem action = new ActionItem(i,
					ResourceUtils.getStringRes(this, labelIds[i]),
					BitmapUtils.drawableResToBitmap(kernel.getAppResources(), iconIds[i]), null);
			actions.add(action);
		}
		
		setListAdapter(new SingleChoiceAdapter<>(this, actions, new WidgetTypeSelectListener(this), null, new DialogOptions(null, true, false)));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (menu != null) {
			// The string resource id doubles as the menu item id, which onOptionsItemSelected
			// matches to start the alternative contact selector.
			menu.add(0, R.string.label_swt_single_contact_alt_contact_selector, 0, R.string.label_swt_single_contact_alt_contact_selector)
				.setIcon(R.drawable.a6_social_person_alt)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;

		if ((item != null) && (item.getItemId() == R.string.label_swt_single_contact_alt_contact_selector)) {
			pickSingleContactAlt();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Returns true for every id, so each pick method below always proceeds.
	 */
	final boolean isOptionAvailable(int optionId) {
		return true; 
	}

	final void pickSingleContact() {
		com.torlatra.awidget.pro.analytics.Analytics.trackContactSelector(true);
		if (isOptionAvailable(0)) {
			// If Navigator.pickContact throws anything, startSelectContacts is used instead. Both
			// answer under request code 423.
			try {
				Navigator.pickContact(this, 423);
			} catch (Exception e) {
				Navigator.startSelectContacts(this, 423);
			}
		}
	}

	private void pickSingleContactAlt() {
		com.torlatra.awidget.pro.analytics.Analytics.trackContactSelector(false);
		if (isOptionAvailable(0)) {
			Navigator.startSelectContacts(this, 423);
		}
	}

	final void pickLauncher() {
		if (isOptionAvailable(2)) {
			// Settings activities receive the negated widget id and report back under request code
			// 999.
			Navigator.startLauncherSettingsForResult(this, -appWidgetId, 999, null);
		}
	}

	final void pickBookmark() {
		if (isOptionAvailable(3)) {
			Navigator.startBookmarkSettingsForResult(this, -appWidgetId, 999, null);
		}
	}

	final void pickGroupContact() {
		if (isOptionAvailable(1)) {
			Navigator.startGroupSettingsForResult(this, -appWidgetId, 999, null);
		}
	}

	final void restoreFromBackup() {
		BackupHelper.selectBackupFile(this, new WidgetGroupSelectListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 423: contact picked, 999: button settings finished
		if (423 == requestCode) {
			// A cancelled pick, or one with no data, goes to the superclass. An OK result without
			// a URI is dropped.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					Navigator.startButtonSettingsForContact(this, -appWidgetId, 999, uri, null);
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (999 == requestCode) {
			// The update broadcast goes out for any result code. Only RESULT_OK sets the result
			// with EXTRA_APPWIDGET_ID and finishes, so a cancelled settings screen leaves this
			// list open for another choice.
			Navigator.sendWidgetUpdateBroadcast(this, appWidgetId);
			Intent dataEx = new Intent();
			dataEx.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			if (resultCode == RESULT_OK) {
				setResult(resultCode, dataEx);
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
