/*
 * Separates background substrate skins from icon sets when loading, caching and listing them.
 */
package com.torlatra.awidget.pro;

public enum SkinType {
	SUBSTRATES, ICONSSET;
}
