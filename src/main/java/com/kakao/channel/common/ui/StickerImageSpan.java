package com.kakao.channel.common.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * A drawable span whose drawable can be replaced and resized. A replacement keeps the height the
 * span already has.
 */
public class StickerImageSpan extends DynamicDrawableSpan {
    private Drawable drawable;

    public StickerImageSpan(Drawable drawable, int verticalAlignment) {
        super(verticalAlignment);
        setDrawable(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        Rect old = this.drawable == null ? null : this.drawable.getBounds();
        this.drawable = drawable;
        if (old != null && !old.isEmpty()) {
            setHeight(old.height());
        } else if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), 0), Math.max(drawable.getIntrinsicHeight(), 0));
        }
    }

    /**
     * Scales the drawable to the given height, keeping its aspect ratio.
     */
    public void setHeight(int height) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            Rect bounds = drawable.getBounds();
            w = bounds.width();
            h = bounds.height();
        }
        int width = h > 0 ? w * height / h : height;
        drawable.setBounds(0, 0, width, height);
    }
}
