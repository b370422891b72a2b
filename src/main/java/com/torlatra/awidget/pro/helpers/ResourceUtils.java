/*
 * Thin wrappers that load a drawable through the kernel's app resources and a string through a
 * Context.
 */
package com.torlatra.awidget.pro.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;

public class ResourceUtils {

	public static Drawable getDrawableRes(Kernel k, int id){
		return k.getAppResources().getDrawable(id);
	}
	
	public static String getStringRes(Context k, int id) {
		return k.getString(id);
	}
}
