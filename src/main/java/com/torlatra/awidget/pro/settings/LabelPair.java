/*
 * Holds a label's main text and its optional second text. Either one may be null.
 */
package com.torlatra.awidget.pro.settings;

public class LabelPair {
	public final String primary;
	public final String secondary;

	public LabelPair(String primary) {
		this.primary = primary;
		this.secondary = null;
	}

	public LabelPair(String primary, String secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
}
