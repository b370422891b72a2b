/*
 * Lets the user assign colors to actions. The color text from the intent extra is parsed into
 * savedColors. populateItems turns it into ColorItem rows, one per plain action and one per phone
 * type or IM protocol, and a ColorAdapter shows them. saveAndFinish writes the rows back into
 * savedColors and returns them as text in the same extra. The menu can clear all colors or load
 * built-in defaults; both rebuild the rows from savedColors.
 */
package com.torlatra.awidget.pro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.actions.ActionUtils;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.parts.ContactQueries;
import com.torlatra.awidget.pro.utils.ImUtils;

import java.util.ArrayList;

/**
 * Edits a map of per-action colors keyed by AutoColorsUtils.encodeColorKey(action, index); the map arrives
 * and leaves as text in the same extra.
 */
public class ActivityEditAutoColors extends SherlockActivity {

    /**
     * Rows shown by the adapter; each row holds its own color, which saveAndFinish reads back.
     */
    final ArrayList<ColorItem> items = new ArrayList<ColorItem>();
    private ColorAdapter adapter;
    /**
     * One listener serves both the OK and the Cancel button.
     */
    private final View.OnClickListener buttonListener = new OkClickListener(this);
    /**
     * Colors keyed by the encoded action and index; populateItems reads from it and saveAndFinish
     * rewrites it.
     */
    private final SparseIntArray savedColors = new SparseIntArray();

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate so that it applies to the layout inflated
        // afterwards.
        setTheme(Kernel.getAppTheme());
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_auto_colors);

        // Get actions
        final Bundle extras = getIntent().getExtras();
        final String valuesText = extras.getString("com.torlatra.aw.aeacv");
        // savedColors must be filled before populateItems looks up each row's color.
        AutoColorsUtils.parseColors(valuesText, savedColors);

        // Fill list
        populateItems();
        final ListView listView = (ListView) findViewById(android.R.id.list);
        adapter = new ColorAdapter(this, items);
        listView.setAdapter(adapter);
        findViewById(R.id.bt_cancel).setOnClickListener(buttonListener);
        findViewById(R.id.bt_ok).setOnClickListener(buttonListener);
    }

    /**
     * List order is every action type except the three skipped ones with a null index, then phone
     * types 0 to 20, then each IM index below ImUtils.protocolCount. Rebuilding discards edits not yet in
     * savedColors.
     */
    private void populateItems() {
        items.clear();

        // Add basic actions
        for (ActionType action : ActionType.values()) {
            switch (action) {
                case ACTION_GROUPITEM:
                case ACTION_LAUNCHER:
                case ACTION_BOOKMARK:
                    break;       // Skipped actions
                case ACTION_IM_CALL:
                    // The IM call row appends the label for IM index 3 to the action title.
                    items.add(new ColorItem(action, null, ActionUtils.getTitle(this, action) + ": " + ImUtils.getImLabel(this, 3),
                            findSavedColor(action, null)));
                    break;
                case ACTION_EDIT_CONTACT:
                    items.add(new ColorItem(action, null, ResourceUtils.getStringRes(this, R.string.mi_at_open_contact),
                            findSavedColor(action, null)));
                    break;
                case ACTION_MORE:
                    items.add(new ColorItem(action, null, ResourceUtils.getStringRes(this, R.string.mi_at_more),
                            findSavedColor(action, null)));
                    break;
                default:
                    items.add(new ColorItem(action, null, ActionUtils.getTitle(this, action),
                            findSavedColor(action, null)));
                    break;
            }
        }

        // Add phone calls
        String title;
        title = ActionUtils.getTitle(this, ActionType.ACTION_PHONE_CALL);
        // Each phone-type index from 0 to 20 gets its own row and key, so the color can differ per
        // phone type.
        for (int i = 0; i < 21; i++) {
            items.add(new ColorItem(ActionType.ACTION_PHONE_CALL, i,
                    title + ": " + ContactQueries.getPhoneTypeLabel(this, i),
                    findSavedColor(ActionType.ACTION_PHONE_CALL, i)));
        }

        // Add IM actions
        title = ActionUtils.getTitle(this, ActionType.ACTION_IM);
        for (int i = 0; i < ImUtils.protocolCount; i++) {
            items.add(new ColorItem(ActionType.ACTION_IM, i,
                    title + ": " + ImUtils.getImLabel(this, i),
                    findSavedColor(ActionType.ACTION_IM, i)));
        }
    }

    private Integer findSavedColor(ActionType action, Integer index) {
        // Saving uses the same encoding, so a row finds exactly the color stored under its action
        // and index.
        final int key = AutoColorsUtils.encodeColorKey(action, index);
        final int findIndex = savedColors.indexOfKey(key);
        // A negative indexOfKey means there is no entry; null then marks the row as uncolored,
        // which differs from a stored color of 0.
        return findIndex < 0 ? null : savedColors.valueAt(findIndex);
    }

    final void saveAndFinish(boolean ok) {
        final Intent resultData = new Intent();

        // Read changes to the map
        savedColors.clear();
        for (ColorItem item : items) {
            // Rows without a color are left out of the map rather than stored.
            if (item.getColor() != null) {
                savedColors.put(AutoColorsUtils.encodeColorKey(item.action, item.index), item.getColor());
            }
        }
        // The extra is attached for both OK and Cancel; only the result code tells them apart.
        resultData.putExtra("com.torlatra.aw.aeacv", AutoColorsUtils.serializeColors(savedColors));

        // Return Intent result
        setResult(ok ? RESULT_OK : RESULT_CANCELED, resultData);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item != null) {
            try {
                switch (item.getItemId()) {
                    case 1:     // Deselect all
                        // Clearing and then rebuilding leaves every row with a null color.
                        savedColors.clear();
                        populateItems();
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:     // Set defaults
                        // The built-in defaults are parsed into savedColors, then the rows are
                        // rebuilt from it.
                        AutoColorsUtils.parseColors(
                                "11:-1247744\n12:-16717313\n13:-10503630\n200:-6106880\n700:-16743425\n900:-16716033\n1000:-327425\n1200:-65494",
                                savedColors);
                        populateItems();
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure is reported with code 42, and the event still goes on to super.
                Kernel.reportExceptionWithCode(e, 42);
            }
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // Item ids 1 and 2 must match the cases handled in onOptionsItemSelected.
            menu.add(0, 1, 0, getString(R.string.label_deselect_all))
                    .setIcon(R.drawable.a5_content_unselect_all)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 2, 1, getString(R.string.restore_default))
                    .setIcon(R.drawable.a5_content_undo)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }
}
