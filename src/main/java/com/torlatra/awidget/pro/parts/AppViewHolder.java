/*
 * Holds the icon, title and check box views of one app row.
 */
package com.torlatra.awidget.pro.parts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder
{
	public ImageView icon;
	public TextView title;
	public CheckBox checkBox; 
}
