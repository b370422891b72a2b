package com.torlatra.awidget.pro.utils;

import android.widget.ImageView;

/**
 * Holds the image view of a gallery row.
 */
public class AViewTag
{
	public ImageView image;
}
