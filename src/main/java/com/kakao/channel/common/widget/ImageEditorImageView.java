/*
 * Shows the image being edited and turns it in quarter turns. rotate first animates the view's own
 * rotation and scale. When that animation ends, it resets those properties and swaps in a bitmap
 * that turn has redrawn at the new angle. The animating flag covers the whole span, so callers can
 * hold off other work until the turned bitmap is in place.
 */
package com.kakao.channel.common.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The preview of the image editor. rotate turns the shown image with an animation and then keeps
 * it turned.
 */
public class ImageEditorImageView extends AppCompatImageView {
    /**
     * True from the start of rotate until its animation ends and the turned bitmap is set.
     */
    private boolean animating;

    public ImageEditorImageView(Context context) {
        super(context);
    }

    public ImageEditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Turns the image clockwise by degrees, a multiple of 90. cropRect is the part of the image
     * shown; its sides give the scale at which the turned image fits the view.
     */
    public void rotate(final int degrees, Rect cropRect) {
        float scale = 1f;
        // Only a quarter turn swaps the crop's sides, so half turns and views not yet measured
        // keep scale 1.
        if (degrees % 180 != 0 && cropRect != null && !cropRect.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            float shown = Math.min((float) getWidth() / cropRect.width(), (float) getHeight() / cropRect.height());
            float turned = Math.min((float) getWidth() / cropRect.height(), (float) getHeight() / cropRect.width());
            // Example: view 1000x500 and crop 400x200 give shown = min(2.5, 2.5) = 2.5 and turned
            // = min(5, 1.25) = 1.25, so the view shrinks to 0.5 while it turns.
            scale = turned / shown;
        }
        animating = true;
        animate().rotationBy(degrees).scaleX(scale).scaleY(scale)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Rotation and scale return to neutral before the turned bitmap is set;
                        // otherwise the new bitmap would be shown turned and scaled a second time.
                        setRotation(0);
                        setScaleX(1f);
                        setScaleY(1f);
                        setImageBitmap(turn(getDrawable(), degrees));
                        animating = false;
                    }
                }).start();
    }

    private static Bitmap turn(Drawable drawable, int degrees) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        boolean sideways = degrees % 180 != 0;
        Bitmap bitmap = Bitmap.createBitmap(sideways ? h : w, sideways ? w : h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is shifted so its centre meets the bitmap's centre, then turned about that
        // centre. Example: a 300x200 drawable at 90 degrees gets a 200x300 bitmap and a shift of
        // (-50, 50).
        canvas.rotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.translate((bitmap.getWidth() - w) / 2f, (bitmap.getHeight() - h) / 2f);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
