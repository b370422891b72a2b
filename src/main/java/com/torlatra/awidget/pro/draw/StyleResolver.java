/*
 * Static helpers that pick colours, text and integer settings for shortcut drawing. Each follows a
 * fixed precedence: a per-shortcut IconTarget value first where one applies, then the caller's
 * preferred value, then a colour table or GroupWidget host setting, then the fallback. -1 and 0
 * serve as unset markers, as noted per method.
 */
package com.torlatra.awidget.pro.draw;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.IconTarget;
import com.torlatra.awidget.pro.settings.AutoColorsUtils;
import com.torlatra.awidget.pro.utils.ValueUtils;

public class StyleResolver {
    /**
     * Only phone call and IM items carry a contact descriptor, so only they can match a
     * per-contact colour in colorForAction.
     */
    public static int colorForItem(int preferredColor, SparseIntArray table, ShortcutItem item) {
        com.torlatra.awidget.pro.specs.ShortcutItem descriptor = null;
        if (item.actionType == ActionType.ACTION_PHONE_CALL
                || item.actionType == ActionType.ACTION_IM) {
            descriptor = (com.torlatra.awidget.pro.specs.ShortcutItem) item.getItem();
        }
        return colorForAction(
                preferredColor, table, item.actionType, item.getSource(), descriptor);
    }

    /**
     * The target skin colour comes first. When preferred is -1 and a table exists, the per-contact
     * key is tried, then the action-only key, else 0. Otherwise preferred is returned, and -1 with
     * no table gives 0.
     */
    public static int colorForAction(int preferredColor, SparseIntArray table, ActionType action, IconTarget target, com.torlatra.awidget.pro.specs.ShortcutItem shortcut) {
        int color = 0;
        if (target != null) {
            Integer desired = target.getSkinColor();
            if (desired != null) {
                return desired;
            }
        }
        if (preferredColor == -1 && table != null) {
            // a color stored for the specific contact wins over the action's color
            if ((action == ActionType.ACTION_PHONE_CALL
                    || action == ActionType.ACTION_IM) && shortcut != null) {
                int idx = table.indexOfKey(AutoColorsUtils.encodeColorKey(action, Integer.valueOf(shortcut.type)));
                if (idx >= 0) {
                    return table.valueAt(idx);
                }
            }
            int idx = table.indexOfKey(AutoColorsUtils.encodeColorKey(action, null));
            if (idx >= 0) {
                color = table.valueAt(idx);
            }
        } else {
            color = preferredColor == -1 ? 0 : preferredColor;
        }
        return color;
    }

    /**
     * Non-zero results get full alpha with their RGB kept, so 0x80123456 becomes 0xFF123456; 0
     * passes through unchanged.
     */
    public static int argbColor(int color, SparseIntArray table, ShortcutItem item) {
        int resolved = colorForItem(color, table, item);
        return resolved != 0 ? Color.argb(255, Color.red(resolved), Color.green(resolved), Color.blue(resolved)) : resolved;
    }

    /**
     * The target's text colour wins; otherwise the given colour is returned, with -1 mapped to 0.
     */
    public static int colorOrDefault(int color, ShortcutItem item) {
        IconTarget target = item.getSource();
        if (target != null) {
            Integer backgroundColor = target.getTextColor();
            if (backgroundColor != null) {
                return backgroundColor;
            }
        }
        if (color == -1) color = 0;
        return color;
    }

    /**
     * Returns preferred when non-empty. Otherwise it returns the host's substrate skin name if
     * that is non-empty, else fallback; a null host goes straight to fallback.
     */
    public static String labelText(Context ctx, String preferred, GroupWidget host, String fallback) {
        if (preferred == null || preferred.length() == 0) {
            if (host != null) {
                String fromHost = host.getSubstratesSkinName(ctx);
                if (fromHost != null && fromHost.length() > 0) {
                    return fromHost;
                }
            }
            return fallback;
        }
        return preferred;
    }

    /**
     * Same order as labelText, but with the host's icon set skin name.
     */
    public static String secondaryText(Context ctx, String preferred, GroupWidget host, String fallback) {
        if (preferred == null || preferred.length() == 0) {
            if (host != null) {
                String fromHost = host.getIconssetSkinName(ctx);
                if (fromHost != null && fromHost.length() > 0) {
                    return fromHost;
                }
            }
            return fallback;
        }
        return preferred;
    }

    /**
     * A preferred value of 0 counts as unset, so 0 can never be returned from preferred. Otherwise
     * the host's LabelTextStyle setting is looked up with fallback.
     */
    public static int resolveLabelStyle(Context ctx, Integer preferred, GroupWidget host, int fallback) {
        if (preferred != null && preferred != 0) {
            return preferred;
        }
        return lookupInt(host, ctx, "LabelTextStyle", fallback);
    }

    /**
     * Same precedence as resolveLabelStyle, using the TextColor setting.
     */
    public static int resolveTextColor(Context ctx, Integer preferred, GroupWidget host, int fallback) {
        if (preferred != null && preferred != 0) {
            return preferred;
        }
        return lookupInt(host, ctx, "TextColor", fallback);
    }

    /**
     * Same precedence as resolveLabelStyle, using the ShortcutsSkinColor setting.
     */
    public static int resolveSkinColor(Context ctx, Integer preferred, GroupWidget host, int fallback) {
        if (preferred != null && preferred != 0) {
            return preferred;
        }
        return lookupInt(host, ctx, "ShortcutsSkinColor", fallback);
    }

    /**
     * Without a host this returns fallback; with one, it passes the host's setting and fallback to
     * ValueUtils.unboxOr.
     */
    private static int lookupInt(GroupWidget host, Context ctx, String key, int fallback) {
        if (host != null) {
            return ValueUtils.unboxOr(host.getIntSetting(ctx, key), fallback);
        }
        return fallback;
    }

    /**
     * The target's text colour comes first, then the params text colour.
     */
    public static int resolveBackgroundColor(IconTarget target, AnimationParams params) {
        if (target != null) {
            Integer bg = target.getTextColor();
            if (bg != null) {
                return bg;
            }
        }
        return ValueUtils.firstNonNull(Integer.valueOf(params.getTextColor()), 0);
    }

    /**
     * The target's text style comes first, then the params text style.
     */
    public static int resolveIntValue(IconTarget target, AnimationParams params) {
        if (target != null) {
            Integer value = target.getTextStyle();
            if (value != null) {
                return value;
            }
        }
        return ValueUtils.firstNonNull(Integer.valueOf(params.getTextStyle()), 1);
    }

    /**
     * Same precedence as resolveLabelStyle, using the LocalShortcutsScale setting.
     */
    public static int resolveScale(Context ctx, Integer preferred, GroupWidget host, int fallback) {
        if (preferred != null && preferred != 0) {
            return preferred;
        }
        return lookupInt(host, ctx, "LocalShortcutsScale", fallback);
    }
}
