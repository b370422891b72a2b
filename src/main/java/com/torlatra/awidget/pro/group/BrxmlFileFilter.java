/*
 * Accepts file names ending in ".brxml" in any letter case, so "A.BRXML" also matches;
 * selectBackupFile uses it to list backups.
 */
package com.torlatra.awidget.pro.group;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class BrxmlFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		// Null names are rejected.
		boolean res = name != null; 
		if(res){
			res = name.toLowerCase(Locale.getDefault()).endsWith(".brxml");
		}
		return res;
	}
}
