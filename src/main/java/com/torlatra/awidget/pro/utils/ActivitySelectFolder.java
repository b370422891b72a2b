/*
 * Lets the user browse directories and return one. The list shows the current directory's
 * subfolders plus "..", and tapping a row goes through FolderSelectCallback into navigateTo. The
 * OK action returns the current absolute path in the "FolderPath" extra with RESULT_OK. The
 * entries list is shared by reference with the adapter, so navigateTo rebuilds it in place and
 * then notifies the adapter. The starting folder comes from the same "FolderPath" extra and falls
 * back to the root.
 */
package com.torlatra.awidget.pro.utils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

import java.io.File;
import java.util.ArrayList;

public class ActivitySelectFolder extends SherlockActivity
{
    private TextView pathView;
    private File currentDir;
    private SingleChoiceAdapter<String> adapter;
    private final ArrayList<String> entries = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that it applies to the views created from the
        // layout.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_dialog_main);

        pathView = (TextView)findViewById(R.id.ed_name);

        ListView list = (ListView)findViewById(R.id.listview);
        // No dialog is passed, so RowClickListener only navigates and has nothing to dismiss.
        adapter = new SingleChoiceAdapter<String>(this, entries, new FolderSelectCallback(this), null,
                new DialogOptions(null, true, false));
        list.setAdapter(adapter);
        list.setItemsCanFocus(false);

        String path = getIntent().getStringExtra("FolderPath");
        if (path != null)
            navigateTo(path, null);
        else
            navigateTo("/", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 1, 1, android.R.string.ok).setIcon(R.drawable.a1_navigation_accept).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 1)
        {
            Intent result = new Intent();
            result.putExtra("FolderPath", getCurrentPath());
            setResult(RESULT_OK, result);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    final void navigateTo(String path, String child)
    {
        // Example: path "/mnt" with child "sdcard" gives "/mnt/sdcard". Child ".." from "/" has no
        // parent, and the next check turns that back into the root.
        if (child == null)
            currentDir = new File(path);
        else if (child.equals(".."))
            currentDir = new File(path).getParentFile();
        else
            currentDir = new File(path + "/" + child);

        if (currentDir == null)
            currentDir = new File("/");

        entries.clear();
        // The root gets no ".." entry, so the user cannot climb above "/".
        if (!getCurrentPath().equals("/"))
            entries.add("..");

        // If listFiles returns null, as for an unreadable or missing folder, the loop throws. The
        // exception is logged and the list keeps only "..".
        try
        {
            for (File file : currentDir.listFiles())
                if (file.isDirectory())
                    entries.add(file.getName());
        }
        catch (Exception exp)
        {
            Kernel.logException(exp);
        }

        pathView.setText(getCurrentPath());
        adapter.notifyDataSetChanged();
    }

    final String getCurrentPath()
    {
        return currentDir == null ? "/" : currentDir.getAbsolutePath();
    }
}
