/*
 * Wraps one XML backup file for writing and reading widget configurations. writeWidget copies a
 * widget's stored settings into the XML held in memory, and save writes it out, so save must
 * follow the writes. readWidgets turns the stored widget elements back into BackupEntry objects
 * for the restore picker.
 */
package com.torlatra.awidget.pro.group;

import android.content.Context;

import com.torlatra.awidget.pro.PreferencesStore;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class BackupFile {
	
	private final XmlWidgetFile xmlFile;
	
	public BackupFile(String file){
		xmlFile = new XmlWidgetFile(file);
	}
	
	/**
	 * Reads the widget's contact entries and contact from PreferencesStore under entry.id and
	 * writes them under the same id.
	 */
	public void writeWidget(Context context, BackupEntry entry){
		PreferencesStore store = new PreferencesStore(context);
        xmlFile.writeEntries(entry.id, store.getContactEntries(context, entry.id), store.getContact(context, entry.id));
	}
	
	public List<BackupEntry> readWidgets(Context context){
		Element[] elements = xmlFile.getWidgets();
        List<BackupEntry> result = new ArrayList<BackupEntry>(elements.length);
        for(Element e: elements){
            int id = ValueUtils.parseIntOrZero(e.getAttribute("id"));
            String wType = XmlWidgetFile.getItemValue(e, "WidgetType");
            String name = XmlWidgetFile.getItemValue(e, "ContactName");
            // Elements whose id attribute parses to 0, or that have no WidgetType value, are
            // skipped.
            if(id != 0 && wType != null){
            	int widgetType = WidgetTypes.parseTypeCode(wType);
            	String details = WidgetFactory.buildWidgetText(context, e, widgetType);
                // Without a stored contact name, the id is used as the name.
                if(name == null){
                	name = String.valueOf(id);
                }
                // Id 12 gives "12, <type name>; <widget text>", the same shape
                // BackupHelper.createBackup builds for live widgets.
                details =  String.valueOf(id) + ", " + WidgetTypes.getTypeName(widgetType, context) + "; " + details;
            	// The file path becomes the entry's folder, so getBackupId links the entry back to
            	// this file.
            	result.add(new BackupEntry(id, widgetType, xmlFile.getPath(), name, details));
            }
        }
        return result;
	}
	
	public void save(){
		xmlFile.save(null);
	}

}
