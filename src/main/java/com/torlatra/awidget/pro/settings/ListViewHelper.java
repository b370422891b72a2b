/*
 * Adds action buttons to a settings page as list footers, and sorts item lists. Each footer button
 * carries its string resource id as its tag, so one shared click listener can tell sort, auto
 * colors and delete all apart.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.specs.ActivityButtonSettings;

import java.util.ArrayList;
import java.util.Collections;

public class ListViewHelper {
	/**
	 * Footers are added in this order. Each entry is used both as the button text and as the
	 * button's tag.
	 */
	public static int[] footerLabels = {R.string.listview_action_sort, R.string.listview_action_auto_colors, R.string.listview_action_delete_all};

	public static void addFooterButtons(SettingsPage page, View.OnClickListener listener) {
        boolean isButtonSettings = page.getActivity() instanceof ActivityButtonSettings;

        ListView list = (ListView)page.listPage.findViewById(R.id.hs_listview);

		for (int i = 0; i < footerLabels.length; i++) {
            // the auto colors action is offered on the button settings screen only
            if(footerLabels[i] == R.string.listview_action_auto_colors && !isButtonSettings)
                continue;

            // Reuses the launcher row layout as the footer. It hides the row's second line and
            // description and shows the action button.
            View v = View.inflate(page.getActivity(), R.layout.launcher_row, null);
			View footer = v.findViewById(R.id.hs_line);
			footer.findViewById(R.id.hs_line2).setVisibility(View.GONE);
			footer.findViewById(R.id.hs_line_description).setVisibility(View.GONE);
			Button btn = (Button) footer.findViewById(R.id.hs_line_footer_action);
			btn.setVisibility(View.VISIBLE);
			btn.setText(page.getActivity().getString(footerLabels[i]));
			btn.setTag(footerLabels[i]);
			list.addFooterView(footer);

			btn.setOnClickListener(listener);
		}
	}

	/**
	 * Sorts in place with ItemComparator. Collections.sort is stable, so equal items keep their
	 * order, and an unknown sortType leaves the list unchanged.
	 */
	public static <T> void sortList(ArrayList<T> items, int sortType) {
		Collections.sort(items, new ItemComparator(sortType));
	}
}
