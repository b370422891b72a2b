/*
 * Forwards each image path picked in the image-selection callback to the owning settings
 * activity's setBackupId.
 */
package com.torlatra.awidget.pro.specs;

import com.torlatra.awidget.pro.settings.ImageSelectedListener;

class SettingsListener implements ImageSelectedListener {

	final ActivityButtonSettings owner;

	SettingsListener(ActivityButtonSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onImagePicked(String path) {
		owner.setBackupId(path);
	}

}
