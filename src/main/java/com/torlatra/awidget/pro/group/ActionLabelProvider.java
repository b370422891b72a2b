/*
 * Supplies each ActionItem's label to ContactPickerUtils.joinLabels, which ActionChooser uses to
 * build the names shown under each action.
 */
package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.parts.Labeler;
import com.torlatra.awidget.pro.utils.ActionItem;

final class ActionLabelProvider implements Labeler<ActionItem> {
	
	@Override
	public String label(ActionItem item) {
		return item.label;
	}

}
