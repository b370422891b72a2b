/*
 * Labels each group item for the widget title by its display name, which falls back to the
 * subtitle.
 */
package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.parts.Labeler;

class ItemTitleProvider implements Labeler<GroupItem> {
    final GroupWidget owner;
    
    ItemTitleProvider(GroupWidget w) {
        owner = w;
    }
    
    @Override
    public String label(GroupItem item) {
    	return item.getDisplayName();
    }

}
