/*
 * Labels a stored launcher entry with the key that LengthPrefixCodec decodes from its text.
 */
package com.torlatra.awidget.pro;

import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;
import com.torlatra.awidget.pro.parts.Labeler;

final class LauncherNameConverter implements Labeler<String> {
	@Override
	public String label(String item) {
		return LengthPrefixCodec.getKey(item);
	}
}
