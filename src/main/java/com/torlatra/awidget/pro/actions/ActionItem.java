/*
 * Holds the list-row model: an ActionInfo plus a showButton flag that can change after
 * construction and a fixed locked flag. Construction picks how the display data is built. Specs
 * without a target and application or social types use buildDefaultInfo. All others use buildInfo,
 * with the spec's note as the plugin package name.
 */
package com.torlatra.awidget.pro.actions;

import android.graphics.Bitmap;

import com.torlatra.awidget.pro.Kernel;

public final class ActionItem {
    private ActionInfo info;
    private boolean showButton;

    /**
     * Fixed by the creator; for example, addMiscGroup passes true for the edit-contact and more
     * entries.
     */
    public final boolean locked;

    public ActionItem(final Kernel kernel, final ActionSpec action, final boolean locked) {
        this.info = createInfo(kernel, action);
        this.showButton = action.showButton;
        this.locked = locked;
    }

    public String getLabel() {
        return info.label;
    }

    public Bitmap getIcon() {
        return info.icon;
    }

    public boolean isChecked() {
        return info.checked;
    }

    public void setChecked(final boolean checked) {
        this.info.checked = checked;
    }

    public String getSubtitle() {
        return info.subtitle;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(final boolean showButton) {
        this.showButton = showButton;
    }

    public ActionSpec getAction() {
        return info.action;
    }

    public boolean isCheckable() {
        return info.checkable;
    }

    /**
     * An SMS spec with a phone target and a plugin note goes to buildInfo and gets that package's
     * icon overlay. The misc ACTION_MORE spec, whose target is null, goes to buildDefaultInfo.
     */
    private static ActionInfo createInfo(final Kernel kernel, final ActionSpec action) {
        final ActionInfo info;
        if ((action.getTarget() == null) || (action.getType() == ActionType.ACTION_APPLICATION)
                || (action.getType() == ActionType.ACTION_SOCIAL_NETWORK) || (action.getType() == ActionType.ACTION_FACEBOOK_IM)) {
            info = ActionInfo.buildDefaultInfo(kernel, action);
        } else {
            final String packageName = action.getNote();
            info = ActionInfo.buildInfo(kernel, action, packageName, true);
        }
        return info;
    }


}
