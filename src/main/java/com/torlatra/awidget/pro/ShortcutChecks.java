/*
 * Answers two yes/no questions about a widget's shortcut from its settings. A read failure is
 * reported under code 18, and a fixed answer is returned instead.
 */
package com.torlatra.awidget.pro;

import android.content.Context;

public class ShortcutChecks {

	public static boolean isShortcutUnset(Context context, WidgetSettings settings) {
		// Stays true if the read throws, so a failure counts as unset.
		boolean result = true;
		
		try {
			String modelId = settings.getString(context, "DefaultShortcutId");
		
			result = modelId == null || modelId.length() == 0;
		} catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 18);
		}
		
		return result;
	}
	
	public static boolean hasShortcutFlag(Context context, WidgetSettings settings) {
		boolean result = false;
		
		try {
			// Flag id 2 matches no case in keyForFlag, so this reads the default SwapTapDTap key;
			// a failed read leaves false.
			result = settings.getInt(context, WidgetConfig.keyForFlag(2)) != 0;
		} catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 18);
		}
		
		return result;
	}
	
}
