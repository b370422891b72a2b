/*
 * Holds the entry points for backing up and restoring widget configurations. createBackup lists
 * each AWidgetProvider widget that has a stored type and lets the user pick several. It continues
 * through BackupCreateCallback, the file name dialog and BackupNameCallback, which writes the
 * file. selectBackupFile lists the .brxml files in the backup folder and continues through
 * BackupFileCallback and BackupWidgetCallback to hand one stored widget to the caller. The folder
 * is resolved through getBackupFolderPath on every call.
 */
package com.torlatra.awidget.pro.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.torlatra.awidget.pro.AWidgetProvider;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.PreferencesStore;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.parts.LookupException;
import com.torlatra.awidget.pro.utils.Callback;
import com.torlatra.awidget.pro.utils.DialogOptions;
import com.torlatra.awidget.pro.utils.DialogUtils;
import com.torlatra.awidget.pro.utils.FileUtils;
import com.torlatra.awidget.pro.utils.UniDialogs;
import com.torlatra.awidget.pro.utils.PopupMenuHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


public class BackupHelper {
	
	/**
	 * The outcome is shown in a message dialog by BackupResultCallback; mode is passed through
	 * unchanged.
	 */
	public static final void createBackupWithDefaultCallback(final Activity context, Integer mode){
        BackupHelper.createBackup(context, mode, new BackupResultCallback(context));
    }

    /**
     * A missing backup folder throws into the outer catch, so it surfaces as a reported and shown
     * error rather than through callback.
     */
    public static final void createBackup(final Activity context, Integer mode, final ResultCallback<String> callback){
        try{
        	Kernel kernel = Kernel.fromContext(context);
        	
        	File outputFolder = getBackupFolder(kernel);
            if(outputFolder == null){
                throw new LookupException("There is no SD card to save backup");
            }
            
            // Only widget ids bound to AWidgetProvider are candidates.
            int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AWidgetProvider.class));
            
            List<BackupEntry> entries = new ArrayList<BackupEntry>();
            PreferencesStore store = new PreferencesStore(context);
            for(int id : widgetIds){
                try{
                	// Ids with no stored WidgetType value, or an empty one, are skipped.
                	String wType = store.getValue(context, id, "WidgetType");
                    if(wType == null || wType.length() == 0){
                        continue;
                    }
                    
                    WidgetConfig widget = WidgetFactory.createWidget(kernel, id);
                    if(widget == null){
                        continue;
                    }
                    
                    // A null title falls back to the id as the entry's name.
                    String title = widget.getTitleLabel(context);
                    int widgetType = widget.getType();
                    if(title == null){
                    	title = String.valueOf(id);
                    }
                    String details = String.valueOf(id) + ", " + WidgetTypes.getTypeName(widgetType, context) 
                    		+ "; " + widget.getTitle(context);
                    // Folder is null because these entries describe live widgets rather than ones
                    // read from a file.
                    entries.add(new BackupEntry(id, widgetType, null, title, details));
                }catch(Exception ex){
                	// A failure on one widget is logged and only that widget is left out, so the
                	// rest can still be backed up.
                	Kernel.logException(ex);
                }
            }
            
            DialogOptions options = new DialogOptions(ResourceUtils.getStringRes(context, R.string.br_select_widgets_to_backup), false, true);
            // Shows a multi-select list of the entries; the selection goes to
            // BackupCreateCallback, which carries the caller's callback on.
            UniDialogs.showSelectorWithFlag(context, options, entries, new BackupCreateCallback(context, callback), true);
        }catch(Exception ex){
            Kernel.reportExceptionWithCode(ex, 28);
            Kernel.showError(context, ex);
        }
    }
	
	/**
	 * Returns true once the file picker is shown, which does not mean a file was chosen. Returns
	 * false when no backup files exist or listing fails. The picked widget reaches callback later.
	 */
	public static final boolean selectBackupFile(final Activity context, final Callback<BackupEntry> callback){
		boolean res = true;
		try{
			String[] filelist;
	        File outputFolder = getBackupFolder(Kernel.fromContext(context));
	        if(outputFolder != null){
	        	filelist = outputFolder.list(new BrxmlFileFilter());
	        }else{
	        	filelist = null;
	        }
	        
	        //Sort backup files
	        if((filelist != null) && (outputFolder != null)){
				// The names are sorted in place before the picker, so the list shows them in that
				// order.
				FileUtils.sortFileNames(outputFolder, filelist);
			}
	
	        // With no folder or no .brxml files, the user is offered a new backup instead: "yes"
	        // runs RestoreConfirmListener and "no" just closes the dialog.
	        if(outputFolder == null || filelist == null || filelist.length == 0){
	            //Notify user that backup files dont exist and offer to create one
	        	DialogUtils.createAlertDialogBuilder(context)
	        	.setMessage(context.getResources().getString(R.string.backup_files_dont_exist))
	        	.setPositiveButton(context.getString(android.R.string.yes), new RestoreConfirmListener(context))
	        	.setNegativeButton(context.getString(android.R.string.no), null)
	        	.setCancelable(true).show();
	        	res = false;
	        	
	        }else{
	        	List<String> items = new ArrayList<String>(filelist.length);
	        	for(int i = 0, size = filelist.length; i < size; i++){
	        		items.add(filelist[i]);
	        	}
	        	
	        	Callback<String> cb = new BackupFileCallback(context, callback);
	        	DialogOptions options = new DialogOptions(ResourceUtils.getStringRes(context, R.string.br_select_backup_file));
	            PopupMenuHelper.showSingleSelect(context, options, items, cb);
	        }
		}catch(Exception e){
			Kernel.reportExceptionWithCode(e, 72);
			// Failures are reported and reflected only in the false result; callback is not
			// called.
			res = false;
		}
        
        return res;
	}
    
	/**
	 * Shows a dialog with the folder path and an editable name prefilled with fileName. callback
	 * receives the entered text on OK, and null on the cancel button or when the dialog is
	 * cancelled.
	 */
	public static final void showFilenameDialog(Activity activity, String folderPath, String fileName, Callback<String> callback){
		Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
		dialog.setContentView(R.layout.select_backup_filename);
		dialog.setTitle(activity.getString(R.string.select_backup_file_name));
        dialog.setOwnerActivity(activity);
        
        ((TextView)dialog.findViewById(R.id.text_folder)).setText(folderPath);
        
        EditText edit = ((EditText)dialog.findViewById(R.id.ed_filename));
        edit.setText(fileName);
        
        // One listener serves both buttons and tells them apart by view id.
        FilenameDialogClickListener listener = new FilenameDialogClickListener(dialog, callback, edit);        
        dialog.findViewById(R.id.bt_ok).setOnClickListener(listener);
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(listener);
        // Dismissing the dialog from the buttons does not fire this cancel listener, so callback
        // is called once per dialog.
        dialog.setOnCancelListener(new FilenameDialogCancelListener(callback));
        dialog.show();
	}
    
    @SuppressLint("SimpleDateFormat")
    public static final String generateBackupFileName(List<BackupEntry> list){
		Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        // Three entries give "<yyyy-MM-dd HH-mm-ss> (3).pro", with hyphens separating the time
        // fields; BackupNameCallback later appends ".brxml".
        return formatter.format(calendar.getTime()) + " (" + list.size() + ").pro";
    }
    
    public static final File getBackupDirectory(Kernel kernel){
        return FileUtils.getStorageDir(kernel, "backups", true, true);
    }

    /**
     * Returns null when no path can be resolved, and callers treat null as having no backup
     * storage.
     */
    public static final File getBackupFolder(Kernel kernel){
    	String path = getBackupFolderPath(kernel);
        return path == null ? null : new File(path);
    }
    
    public static final String getBackupFolderPath(Context context){
    	Kernel kernel = Kernel.fromContext(context);
        // A non-null string from the language loader overrides the folder; only when it is null
        // does the "backups" storage directory apply.
        String path = kernel.getLanguageLoader().getString(16);
        if(path == null){
            File folder = getBackupDirectory(kernel);
            path = folder == null ? null : folder.getAbsolutePath();
        }

        return path;
    }
    
}
