/*
 * Starts the demo activity's animation, passing true, each time the bound view is clicked.
 */
package com.torlatra.awidget.pro.settings;

import android.view.View;

class DemoSaveClickListener implements View.OnClickListener {
	final ActivityDemo demo;

	DemoSaveClickListener(ActivityDemo ad) {
		this.demo = ad;
	}

	@Override
	public void onClick(View v) {
		demo.startAnimation(true);
	}
}
