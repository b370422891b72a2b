/*
 * Adapts an ImageSelectedListener to StringCallback, so the strings ImageSelectAdapter reports
 * reach the picker's listener.
 */
package com.torlatra.awidget.pro.settings;

final class ImageCallbackAdapter implements StringCallback {
	final ImageSelectedListener imageCallback;

	ImageCallbackAdapter(ImageSelectedListener callback) {
		this.imageCallback = callback;
	}

	@Override
	public void accept(String arg) {
		imageCallback.onImagePicked(arg);
	}
}
