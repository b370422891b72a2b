/*
 * Receives the string the image selection list reports for a picked image.
 */
package com.torlatra.awidget.pro.settings;

public interface ImageSelectedListener {
	void onImagePicked(String path);
}
