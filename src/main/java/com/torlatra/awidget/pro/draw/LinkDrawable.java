/*
 * Draws one link tile: a normal background fading out and a pressed background fading in with
 * progress, both tinted by the skin colour, then either a masked icon bitmap with an optional
 * label badge or, when there is no bitmap, the link's names as text, and finally an overlay on
 * top. The constructor loads the three substrate drawables once, mutated so alpha and filter
 * changes stay with this instance, unless the skin is "?NONE". drawLayers returns the rectangle it
 * drew into, and draw passes it to drawText with the ratio of its width to the full width as the
 * text shrink.
 */
package com.torlatra.awidget.pro.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.IconBundle;
import com.torlatra.awidget.pro.SkinBitmapCache;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.utils.BitmapUtils;

public class LinkDrawable {
    private final AnimationParams config;
    private final Kernel kernel;
    private final NinePatchDrawable shadow;
    private final IconBundle linkInfo;
    private final boolean animate;
    private final Drawable pressedDrawable;
private final Drawable normalDrawable;
    private final Drawable overlayDrawable;
    private final LabelBadge contactLabel;
    private final Rect clipRect = new Rect();
    /**
     * Slot 0 caches the masked icon made while progress was 0 and slot 1 the one made at any other
     * progress; each slot is filled once and then reused for every later frame.
     */
    private Bitmap[] bitmaps = new Bitmap[]{null, null};

    public LinkDrawable(Kernel kernel, AnimationParams config, IconBundle linkInfo, boolean animate) {
        this.config = config;
        this.kernel = kernel;
        this.linkInfo = linkInfo;
        this.animate = animate;
        boolean hasFrame = config.hasLabelBackgrounds();
        shadow = hasFrame ? kernel.getComponents().getLabelBackground() : null;
        String skin = this.config.getSubstratesSkinName();
        // Only the exact name "?NONE" drops the substrates; a null skin name still loads them.
        boolean noSkin = (skin != null) && skin.equals("?NONE");
        pressedDrawable = (noSkin ? null : SkinBitmapCache.loadSubstrateDrawable(kernel, skin, R.drawable.link_pressed).mutate());
        normalDrawable = (noSkin ? null : SkinBitmapCache.loadSubstrateDrawable(kernel, skin, R.drawable.link).mutate());
        overlayDrawable = (noSkin ? null : SkinBitmapCache.loadSubstrateDrawable(kernel, skin, R.drawable.link_overlay).mutate());
        // The badge text is the first name, or null when names is null or empty.
        String label = ((this.linkInfo.names != null) && (this.linkInfo.names.length >= 1)) ? this.linkInfo.names[0] : null;
        // A badge exists only when the flag is set and a label was found; its height is the normal
        // drawable's intrinsic height, or the link width when there is no skin.
        contactLabel = (!this.linkInfo.flag || (label == null)) ? null :
                new LabelBadge(kernel, config, TextLayout.textSizeFor(true),
                        (normalDrawable == null ? kernel.getLinkWidth() : normalDrawable.getIntrinsicHeight()), label, hasFrame,
                        this.config.getTextColor());
    }

    public void draw(Canvas canvas, Rect size, double progress) {
        // The scaled clip is used only when the scale differs from 100 and this instance was built
        // with animate set.
        Rect clipRect = drawLayers(canvas, size, progress, config.getLocalShortcutsScale() != 100 && animate);
        if (linkInfo.bitmap == null) {
            // With a clip 80 pixels wide inside a 100 pixel tile, the text size is multiplied by
            // 0.8.
            drawText(canvas, clipRect, linkInfo.names, (double) clipRect.width() / size.width());
        }
    }

    private Rect drawLayers(Canvas canvas, Rect size, double progress, boolean animate) {
        int color = config.getSkinColor();
        // The tint keeps the skin's red, green and blue at full alpha; a skin colour of 0 clears
        // the filter instead.
        int tint = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        Drawable pressedDrawable = this.pressedDrawable;
        Drawable normalDrawable = this.normalDrawable;
        Drawable overlayDrawable = this.overlayDrawable;
        if (animate) {
            int clip = config.getLocalShortcutsScale();
            // The percentage scales kernel.linkWidth around the centre of size, for example 80
            // gives 0.8 of the icon size.
            BitmapUtils.setCenteredRectSize(clipRect, (float) (clip / 100.0), (size.left + size.right) / 2, (size.bottom + size.top) / 2, kernel.linkWidth, kernel.linkWidth);
        }
        if (normalDrawable != null) {
            // At progress 0.25 the normal layer gets alpha 191 and the pressed layer 63, so the
            // two cross-fade.
            normalDrawable.setAlpha((int) (255 * (1 - progress)));
            if (color != 0)
                normalDrawable.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
            else
                normalDrawable.clearColorFilter();
            normalDrawable.setBounds(animate ? clipRect : size);
            normalDrawable.draw(canvas);
        }
        // At progress 0 the pressed layer is skipped entirely.
        if (pressedDrawable != null && progress != 0.0) {
            pressedDrawable.setAlpha((int) (255 * progress));
            if (color != 0)
                pressedDrawable.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
            else
                pressedDrawable.clearColorFilter();
            pressedDrawable.setBounds(animate ? clipRect : size);
            pressedDrawable.draw(canvas);
        }
        Rect size1 = animate ? clipRect : size;
        if (linkInfo.bitmap != null) {
            int h = (progress == 0) ? 0 : 1;
            if (bitmaps[h] == null) {
                bitmaps[h] = maskBitmap(kernel, linkInfo.bitmap, progress);
            }
            if (bitmaps[h] != null) {
                // The icon keeps its size relative to the link width: a 100 pixel wide target, a
                // 60 pixel bitmap and a link width of 120 give 50 pixels.
                int desiredWidth = size1.width() * bitmaps[h].getWidth() / kernel.getLinkWidth();
                Rect src = new Rect(0, 0, bitmaps[h].getWidth(), bitmaps[h].getHeight());
                // The vertical centre is also taken from the width, so the destination is a square
                // of desiredWidth each side placed from the top edge.
                Rect dst = new Rect(size1.left + size1.width() / 2 - desiredWidth / 2,
                        size1.top + size1.width() / 2 - desiredWidth / 2,
                        size1.left + size1.width() / 2 + desiredWidth / 2,
                        size1.top + size1.width() / 2 + desiredWidth / 2);
                canvas.drawBitmap(bitmaps[h], src, dst, null);
            }
            if (contactLabel != null) {
                // The badge is drawn only for bitmap tiles, centred on the drawn rectangle with a
                // shift of 1.
                LabelBadge.drawLabel(canvas, size1.centerX(), size1.centerY(), 1, (normalDrawable == null) ? kernel.getLinkWidth() : normalDrawable.getIntrinsicHeight(), contactLabel, shadow);
            }
        }
        if (overlayDrawable != null) {
            overlayDrawable.setBounds(size1);
            overlayDrawable.draw(canvas);
        }
        return size1;
    }

    /**
     * The text is 12 density-independent pixels scaled by shrink; any exception is reported with
     * code 22 instead of being thrown.
     */
    public final void drawText(Canvas canvas, Rect targetRect, String text[], double shrink) {
        try {
            if ((text == null) || (text.length == 0)) {
                return;
            }
            TextLayout.drawLines(canvas, targetRect, text, (int) (12 * kernel.getResources().getDisplayMetrics().density * shrink),
                    targetRect.width(), true, config.getTextColor(), config.getTextStyle(), !SkinBitmapCache.isSubstrateSkin(config.getSubstratesSkinName()));
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 22);
        }
    }

    /**
     * The mask is loaded again on each call; repeated masking is avoided only through the bitmaps
     * cache in drawLayers.
     */
    public final Bitmap maskBitmap(Context context, Bitmap source, double shrink) {
        Bitmap mask = SkinBitmapCache.loadSubstrate(context, config, R.drawable.link_contact_mask);

        return BitmapUtils.applyMask(source, mask);
    }
}
