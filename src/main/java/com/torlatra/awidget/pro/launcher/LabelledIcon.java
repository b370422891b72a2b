/*
 * Pairs a label with an icon bitmap as one immutable result per item.
 */
package com.torlatra.awidget.pro.launcher;

import android.graphics.Bitmap;

public class LabelledIcon
{
	public final Bitmap icon;
	public final String label;

	public LabelledIcon(String label, Bitmap icon)
	{
		this.icon = icon;
		this.label = label;
	}
}
