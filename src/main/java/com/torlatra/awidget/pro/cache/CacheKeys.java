/*
 * Packs a tuple of small ints into one long as base-1000 digits, e.g. pieceKey(5) = {2, 5} gives
 * 2*1000+5 = 2005 and altKey(3) gives 199003, so SpriteSheet can index regions in a
 * LongSparseArray.
 */
package com.torlatra.awidget.pro.cache;

import com.base.util.check.Preconditions;

public final class CacheKeys {
    private static int keyRadix = 1000;

    public static int TYPE_FULL = 1;
    public static int TYPE_PIECE = 2;
    public static int TYPE_ALT = 199;

    public static int TYPE_LEGACY = 200;

    public static final long encode(int[] keys) {
        Preconditions.checkArgument(keys.length > 0);
        long result = keys[0];
        for (int i = 1; i < keys.length; ++i) {
            result = result * keyRadix + keys[i];
        }
        return result;
    }

    public static final int[] fullKey() {
        return new int[]{TYPE_FULL};
    }

    public static final int[] pieceKey(int appIndex) {
        // An index of 1000 or more would spill into the type digit and collide with other keys.
        Preconditions.checkArgument(appIndex < keyRadix);
        return new int[]{TYPE_PIECE, appIndex};
    }

    public static final int[] altKey(int appIndex) {
        Preconditions.checkArgument(appIndex < keyRadix);
        return new int[]{TYPE_ALT, appIndex};
    }
}
