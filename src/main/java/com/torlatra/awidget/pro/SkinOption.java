/*
 * Pairs a skin's folder name with the label shown for it.
 */
package com.torlatra.awidget.pro;

public class SkinOption {
	public final String name;
	public final String label;
	
	public SkinOption(String name, String label) {
		this.name = name;
		this.label = label;
	}
}
