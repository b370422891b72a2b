/*
 * Describes one widget, either one currently bound to the app or one stored in a backup file, as
 * listed in the selection dialogs. toString returns the name, which serves as the list text, and
 * getDescription supplies the secondary line. folder holds the backup file path for entries read
 * from a file and is null for live widgets.
 */
package com.torlatra.awidget.pro.group;

import com.torlatra.awidget.pro.utils.DescriptionProvider;
import com.torlatra.awidget.pro.utils.Pair;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class BackupEntry implements DescriptionProvider {
	
	public final int id;
	public final int widgetType;
	public final String folder;
	public final String name;
	public final String description;
	
	public BackupEntry(int id, int widgetType, String folder, String name, String description){
		this.id = id;
		this.widgetType = widgetType;
		this.folder = folder;
		this.name = name;
		this.description = description;
	}
	
	public final String getBackupId() {
		return this.id + "*" + this.folder;
	}

	/**
	 * Splits at the first '*', so a folder containing '*' stays whole; the id part goes through
	 * ValueUtils.parseIntOrZero. Input without any '*' throws a RuntimeException.
	 */
	public static Pair<Integer, String> parseBackupId(String backupId) {
		int i = backupId.indexOf('*');
		if (i == -1) {
			throw new RuntimeException("backupId: " + backupId);
		} else {
			return new Pair<Integer, String>(Integer.valueOf(
					ValueUtils.parseIntOrZero(backupId.substring(0, i))), 
					backupId.substring(++i, backupId.length()));
		}
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

}
