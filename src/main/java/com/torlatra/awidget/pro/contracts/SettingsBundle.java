/*
 * Callbacks a settings screen provides to the shared settings code. In ActivityBookmarkSettings,
 * setSelectedId is the refresh step and setOpenSelectorFlag opens the bookmark selector.
 */
package com.torlatra.awidget.pro.contracts;

import android.view.View;
import android.widget.Button;

import com.torlatra.awidget.pro.draw.FacadeIconRenderer;

public interface SettingsBundle {

    public void refresh();

    public void onButtonClicked(Button button);

    public void setBackupId(String backupId);

    public void setOpenSelectorFlag(boolean flag);

    public void setTabIndex(int pageNumber);

    public FacadeIconRenderer getSettingsView();

    public void setFinishFlag(boolean flag);

    public void setSelectedId(int categoryId);

    public void onChangeSettingsParam(View view);

    public void onFooterAction(View view);
}
