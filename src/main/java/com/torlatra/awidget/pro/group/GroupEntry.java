package com.torlatra.awidget.pro.group;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.MenuItemSource;

/**
 * A row of the default-action chooser: one of the sub-widget's actions, or, with no action, the
 * entry that opens the sub-widget editor.
 */
final class GroupEntry implements MenuItemSource {
    final ShortcutItem action;
    private final String label;
    private final Bitmap icon;

    GroupEntry(GroupItemClickListener owner, ShortcutItem action) {
        this.action = action;
        // The action's own title, as the contact settings list shows it: "Open contact" for that
        // action, else the custom title, else the default one (number, address or app).
        IconTarget source = action.getSource();
        String title = action.actionType == ActionType.ACTION_EDIT_CONTACT ? owner.kernel.getString(R.string.label_open_contact) : source.getText();
        this.label = title == null || title.length() == 0 ? source.getHint() : title;
        this.icon = owner.kernel.getComponents().getIconBitmap(null, action.getActionCode(), null);
    }

    GroupEntry(GroupItemClickListener owner, String label) {
        this.action = null;
        this.label = label;
        this.icon = BitmapUtils.drawableResToBitmap(owner.kernel.getResources(), R.drawable.a5_content_edit);
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public Bitmap getSecondIcon() {
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
