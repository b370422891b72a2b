/*
 * Builds a length-prefixed string from an app's package key and a label using LengthPrefixCodec.
 * Returns null when LauncherItem yields no key.
 */
package com.torlatra.awidget.pro.actions;

import android.content.pm.ResolveInfo;

import com.torlatra.awidget.pro.launcher.LauncherItem;
import com.torlatra.awidget.pro.launcher.LengthPrefixCodec;

public class ResolveInfoLabels {
  public static String resolveLabel(ResolveInfo app, String label) {
    String key = LauncherItem.packageKeyOf(app);
    String value = null;
    if (key != null)
      value = LengthPrefixCodec.encodeLengthPrefixed(key, label, null);
    return value;
  }
}
