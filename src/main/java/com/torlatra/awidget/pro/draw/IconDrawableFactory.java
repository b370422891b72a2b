/*
 * Builds a shortcut icon drawable. A custom bitmap wins and is wrapped as a BitmapDrawable;
 * otherwise the resource is loaded through the icon set skin named in params. The result is null
 * when resId is 0 and no custom image exists, or when resId is the more resource without a custom
 * image.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.contracts.AnimationParams;

public class IconDrawableFactory {
    public static Drawable createDrawable(
            Kernel kernel, Bitmap customImage, int resId, AnimationParams params) {
        Drawable result = null;
        boolean shouldLoad = resId != 0 || customImage != null;

        if (shouldLoad) {
            boolean isMoreAction = resId == R.drawable.more;

            if (customImage != null) {
                result = new BitmapDrawable(kernel.getAppResources(), customImage);
            } else if (!isMoreAction) {
                result = SkinBitmapCache.loadIconDrawable(kernel, params.getIconssetSkinName(), resId, params);
            }
        }

        return result;
    }
}
