/*
 * Turns a picked folder-list entry, either a subfolder name or "..", into navigation relative to
 * the activity's current path.
 */
package com.torlatra.awidget.pro.utils;

class FolderSelectCallback implements Callback<String>
{
    final ActivitySelectFolder folder;

    FolderSelectCallback(ActivitySelectFolder folder)
    {
        this.folder = folder;
    }

    @Override
    public void onPicked(String item)
    {
        folder.navigateTo(folder.getCurrentPath(), item);
    }
}
