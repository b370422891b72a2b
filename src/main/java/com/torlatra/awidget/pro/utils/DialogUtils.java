/*
 * Creates an AlertDialog.Builder, passing Kernel's dialog theme on API 11 and later, where the
 * themed constructor exists.
 */
package com.torlatra.awidget.pro.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.torlatra.awidget.pro.Kernel;

public class DialogUtils {
    @SuppressLint("NewApi")
	public static final AlertDialog.Builder createAlertDialogBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= 11) {		
			return new AlertDialog.Builder(context, Kernel.getDialogTheme());
		}
		else return new AlertDialog.Builder(context);
	}    
}
