/*
 * Labels a stored group item with its display name. The build string given at construction decides
 * whether the item is parsed with GroupItem's older or newer format.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.group.GroupItem;
import com.torlatra.awidget.pro.parts.Labeler;

import org.json.JSONException;

final class ItemsBuildConverter implements Labeler<String> {
	final String build;

	ItemsBuildConverter(String build) {
		this.build = build;
	}

	@Override
	public String label(String item) {
		try {
			// A null or empty build counts as build 0, so such items are read in the older format.
			int buildNumber = (build == null || build.length() == 0) ?
					0 : Integer.parseInt(build);

			// items saved by builds up to 94 use the older format
			return new GroupItem(item, buildNumber <= 94).getDisplayName();
		} catch (NumberFormatException e) {
			Kernel.logException(e);
		} catch (JSONException e) {
			Kernel.logException(e);
		}

		// Reached when the build or the item fails to parse; the error has been logged, and the
		// label is empty.
		return "";
	}
}
